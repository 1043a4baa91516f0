/*
 * Contract for types that expose their type parameters as a raw ArrayList.
 */
package app.annotations;

import java.util.ArrayList;

public interface TypeParameterOwner {

    public ArrayList getTypeParameters();
}
