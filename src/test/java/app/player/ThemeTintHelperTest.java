/*
 * Covers two separate jobs of ThemeTintHelper. First, MeshTask 0 runs over a session that wraps a
 * stub player and a queue of periods. It records the period judged current and maps each queued
 * period to the timeline it was last seen in. findCurrentMediaPeriod picks a period by ad group
 * and index. Second, the tint lookup maps AppCompat drawables to colour state lists built from
 * theme attributes, shares tint colour filters, and builds the layered rating bar drawable.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.ContextThemeWrapper;
import androidx.core.graphics.ColorUtils;
import collect.ListBuilder;
import collect.NodeFactory;
import collect.PeriodMap;
import collect.QueryResult;
import com.melbetia.nas_os_mobile.R;
import media.Config;
import media.Timeline;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import playback.MeshTask;
import playback.PlayerWrapper;
import playback.Session;
import source.Item;
import widget.DrawableHelper;
import widget.ThemeAttrs;

/** Media period tracking through MeshTask 0, and the tint lookup. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTintHelperTest {
    /**
     * A stub with fixed answers: period 0, ad group 0, ad index 1 and position 1000. Only the
     * timeline and the ad flag change between steps.
     */
    static class Player implements PlayerWrapper {
        Timeline timeline;
        boolean ad;

        public Timeline getCurrentTimeline() { return timeline; }
        public int getCurrentPeriodIndex() { return 0; }
        public boolean isPlayingAd() { return ad; }
        public int getCurrentAdGroupIndex() { return 0; }
        public int getCurrentAdIndexInAdGroup() { return 1; }
        public long getCurrentPosition() { return 1000; }
    }

    /**
     * Wraps the items, in order, as the queue that a MeshTask reads.
     */
    static QueryResult queue(Object... items) {
        ListBuilder builder = new ListBuilder(2);
        for (Object item : items) {
            builder.add(item);
        }
        return new QueryResult(builder.build());
    }

    @Test
    public void tracksMediaPeriods() {
        Player player = new Player();
        // "a" starts 2 s before its window, ad groups at 2.5 s and 9 s: at 1 s the next group is 1.
        Timeline first = new Timeline(new Config("a", -2_000_000, 2_500_000, 9_000_000), new Config("b", 0));
        player.timeline = first;
        ThemeTintHelper tracker = new ThemeTintHelper(new Config());
        Session session = new Session(new SessionState(tracker, player));
        Item a = new Item("a", -1, -1, 1);
        Item b = new Item("b", -1, -1, -1);
        Item c = new Item("c", -1, -1, -1);
        new MeshTask(session, queue(new Item("a", -1, -1, 0), a, b), b, 0).run();
        // popupBackgroundIds holds the period judged current.
        assertEquals(a, tracker.popupBackgroundIds);
        // A period gone from the new timeline keeps its old one; one never seen is left out.
        player.timeline = new Timeline(new Config("a", -2_000_000, 2_500_000, 9_000_000));
        new MeshTask(session, queue(b, c), b, 0).run();
        PeriodMap periods = (PeriodMap) tracker.cursorIds;
        // b is absent from the new timeline, so it keeps first; a is present and takes the new
        // timeline; c was never mapped.
        assertSame(first, periods.get(b));
        assertSame(player.timeline, periods.get(a));
        assertNull(periods.get(c));
        // An empty queue keeps the playing and reading periods (both b, mapped once).
        new MeshTask(session, queue(), c, 0).run();
        assertSame(first, ((PeriodMap) tracker.cursorIds).get(b));
        // During an ad its group and index must match; an empty history tries the last period.
        player.ad = true;
        Item ad = new Item("a", 0, 1, -1);
        // Of the two items, only the one with group 0 and index 1 matches the stub.
        assertSame(ad, ThemeTintHelper.findCurrentMediaPeriod(player, NodeFactory.copyOf(new Object[] {new Item("a", 0, 0, -1), ad}), null, new Config()));
        // With an empty list, the last period is tried and returned when it matches the ad
        // position; a has no ad group and gives null.
        assertSame(ad, ThemeTintHelper.findCurrentMediaPeriod(player, NodeFactory.EMPTY_NODE, ad, new Config()));
        assertNull(ThemeTintHelper.findCurrentMediaPeriod(player, NodeFactory.EMPTY_NODE, a, new Config()));
    }

    @Test
    public void answersTintLists() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat);
        ThemeTintHelper tint = new ThemeTintHelper();
        // Each drawable in the left column must get exactly the colour state list of the resource
        // on its right, compared by string form.
        int[][] byColor = {
            {R.drawable.abc_edit_text_material, R.color.abc_tint_edittext},
            {R.drawable.abc_switch_track_mtrl_alpha, R.color.abc_tint_switch_track},
            {R.drawable.abc_spinner_textfield_background_material, R.color.abc_tint_spinner},
            {R.drawable.abc_tab_indicator_material, R.color.abc_tint_default},
            {R.drawable.abc_btn_radio_material_anim, R.color.abc_tint_btn_checkable},
            {R.drawable.abc_seekbar_thumb_material, R.color.abc_tint_seek_thumb},
        };
        for (int[] pair : byColor) {
            assertEquals(context.getColorStateList(pair[1]).toString(), tint.getTintList(context, pair[0]).toString());
        }
        // The copy icon takes the theme's colorControlNormal list, and the search field default
        // gets no tint list.
        assertEquals(ThemeAttrs.resolveColorStateList(context, R.attr.colorControlNormal).toString(),
            tint.getTintList(context, R.drawable.abc_ic_menu_copy_mtrl_am_alpha).toString());
        assertNull(tint.getTintList(context, R.drawable.abc_textfield_search_default_mtrl_alpha));

        // An empty state set stands for disabled.
        int[] disabled = {};
        int[] enabled = {android.R.attr.state_enabled};
        int[] checked = {android.R.attr.state_enabled, android.R.attr.state_checked};
        int[] pressed = {android.R.attr.state_enabled, android.R.attr.state_pressed};
        ColorStateList normal = ThemeAttrs.resolveColorStateList(context, R.attr.colorSwitchThumbNormal);
        ColorStateList thumb = tint.getTintList(context, R.drawable.abc_switch_thumb_material);
        // For the switch thumb, disabled takes the normal list's disabled colour, checked takes
        // colorControlActivated, and plain enabled takes the normal list's default.
        assertEquals(normal.getColorForState(ThemeAttrs.stateDisabled, 0), thumb.getColorForState(disabled, 0));
        assertEquals(ThemeAttrs.resolveColor(context, R.attr.colorControlActivated), thumb.getColorForState(checked, 0));
        assertEquals(normal.getDefaultColor(), thumb.getColorForState(enabled, 0));
        int accent = ThemeAttrs.resolveColor(context, R.attr.colorAccent);
        int highlight = ThemeAttrs.resolveColor(context, R.attr.colorControlHighlight);
        // For the coloured button, disabled uses colorButtonNormal, pressed composites
        // colorControlHighlight over the accent, and enabled uses the accent alone.
        ColorStateList button = tint.getTintList(context, R.drawable.abc_btn_colored_material);
        assertEquals(ThemeAttrs.resolveThemeColor(context, R.attr.colorButtonNormal), button.getColorForState(disabled, 0));
        assertEquals(ColorUtils.compositeColors(highlight, accent), button.getColorForState(pressed, 0));
        assertEquals(accent, button.getColorForState(enabled, 0));

        ColorDrawable first = new ColorDrawable(Color.WHITE);
        ColorDrawable second = new ColorDrawable(Color.BLACK);
        // A null mode acts as SRC_IN: both red tints end up with the same filter instance, so
        // filters are shared by colour and mode.
        ThemeTintHelper.applyTint(first, Color.RED, null);
        ThemeTintHelper.applyTint(second, Color.RED, PorterDuff.Mode.SRC_IN);
        PorterDuffColorFilter filter = (PorterDuffColorFilter) first.getColorFilter();
        assertSame(filter, second.getColorFilter());
        assertEquals(PorterDuff.Mode.SRC_IN, filter.getMode());

        // The layers come in background, secondary progress, progress order. The star bitmap is
        // sized from abc_star_medium, and the progress layer repeats horizontally to tile across
        // the bar.
        LayerDrawable stars = ThemeTintHelper.createRatingBarDrawable(new DrawableHelper(), context, R.dimen.abc_star_medium);
        assertEquals(android.R.id.background, stars.getId(0));
        assertEquals(android.R.id.secondaryProgress, stars.getId(1));
        assertEquals(android.R.id.progress, stars.getId(2));
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.abc_star_medium), ((BitmapDrawable) stars.getDrawable(1)).getBitmap().getWidth());
        assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) stars.getDrawable(2)).getTileModeX());
    }
}
