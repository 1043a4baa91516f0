// Stand-in for RTSP message headers: built from a ServiceAdapter header builder (kind 21); names are looked up in the form addHeader stores them (headers.HeaderNames.normalize).
package rtsp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.adapter.ServiceAdapter;

import collect.MultiValueMap;
import collect.NodeFactory;
import collect.SeqBuilder;

import headers.HeaderNames;

import util.HeaderMapBuilder;

public class Headers {
    public final MultiValueMap values;

    public Headers(ServiceAdapter builder) {
        LinkedHashMap<String, NodeFactory> entries = new LinkedHashMap<>();
        Map<Object, Object> built = ((HeaderMapBuilder) builder.delegate).map;
        if (built != null) {
            for (Map.Entry<Object, Object> entry : built.entrySet()) {
                Object seq = entry.getValue();
                List<?> list = seq instanceof SeqBuilder ? ((SeqBuilder) seq).build() : (List<?>) seq;
                entries.put((String) entry.getKey(), NodeFactory.copyOf(list));
            }
        }
        this.values = new MultiValueMap(entries);
    }

    /** The first value of the header, or null when it is absent. */
    public String value(String name) {
        NodeFactory all = values.getAll(canonicalName(name));
        return all.isEmpty() ? null : (String) all.get(0);
    }

    public static String canonicalName(String name) {
        return HeaderNames.normalize(name);
    }
}
