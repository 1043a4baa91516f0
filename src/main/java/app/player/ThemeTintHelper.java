/*
 * Holds two unrelated groups of helpers around six untyped fields whose contents depend on the
 * constructor. The no-argument constructor fills them with drawable resource id arrays that
 * getTintList scans to choose a ColorStateList. The Config constructor starts an empty period list
 * and period map, which updateSelectedPeriods rebuilds from a timeline through addTimelinePeriod.
 * Two more constructors only store codec, surface or handle objects. Static helpers build button
 * and switch color state lists and a three-layer rating-bar drawable, tint drawables with cached
 * color filters, and find which remembered media period id matches what the player is playing.
 * Instance methods cast the fields to the types they expect, so each must be called on an instance
 * built by the matching constructor.
 */
package app.player;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import androidx.annotation.Nullable;

import app.mesh.NasChannelHandler;

import codec.Decoder;

import collect.ArrayNodeList;
import collect.EmptyNode;
import collect.ImmutableBuilder;
import collect.NodeFactory;
import collect.PeriodMap;

import com.melbetia.nas_os_mobile.R;

import core.Handle;

import java.util.ArrayList;
import java.util.Objects;

import media.CodecHolder;
import media.Config;
import media.Player;
import media.Timeline;

import playback.PlayerWrapper;

import source.Item;

import util.SubtitleUtils;

import widget.ColorFilterCache;
import widget.DrawableHelper;
import widget.ThemeAttrs;
import widget.TintLock;

public class ThemeTintHelper {

    /**
     * Each array is a group of drawable ids that share one tint; getTintList tests membership with
     * containsResId.
     */
    public ThemeTintHelper() {
        this.searchIconIds = new int[]{R.drawable.abc_textfield_search_default_mtrl_alpha, R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha};
        this.menuIconIds = new int[]{R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material, R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha, R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha, R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
        this.cursorIds = new int[]{R.drawable.abc_textfield_activated_mtrl_alpha, R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha, R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl, R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl};
        this.popupBackgroundIds = new int[]{R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg, R.drawable.abc_menu_hardkey_panel_mtrl_mult};
        this.tabIndicatorIds = new int[]{R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material};
        this.checkableButtonIds = new int[]{R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material, R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim};
    }

    /**
     * A null id adds nothing; cursorIds must hold a PeriodMap for the fallback lookup.
     */
    public void addTimelinePeriod(ImmutableBuilder builder, @Nullable Item mediaPeriodId, Timeline realtimeMs) {
        if (mediaPeriodId != null) {
            // If the new timeline still contains the id's period, the id is mapped to it.
            // Otherwise the timeline stored earlier for the id is kept, so an id is dropped only
            // when neither source knows it.
            if (realtimeMs.getIndexOfPeriod(mediaPeriodId.periodUid) != -1) {
                builder.put(mediaPeriodId, realtimeMs);
                return;
            }
            Timeline periodById = (Timeline) ((PeriodMap) this.cursorIds).get(mediaPeriodId);
            if (periodById != null) {
                builder.put(mediaPeriodId, periodById);
            }
        }
    }

    /**
     * Order matters because ColorStateList returns the color of the first matching state set, so
     * disabled wins over pressed and pressed wins over focused. Pressed and focused both show
     * colorControlHighlight composited with the button color, while disabled uses the theme's
     * colorButtonNormal.
     */
    public static ColorStateList createButtonColorStateList(Context context, int buttonColor) {
        int[] attr = new int[4];
        int disabledColor = ThemeAttrs.resolveThemeColor(context, R.attr.colorButtonNormal);
        int colorControlHighlight = ThemeAttrs.resolveColor(context, R.attr.colorControlHighlight);
        int[][] states = new int[4][];
        states[0] = ThemeAttrs.stateDisabled;
        attr[0] = disabledColor;
        states[1] = ThemeAttrs.statePressed;
        attr[1] = graphics.ColorBlend.composite(colorControlHighlight, buttonColor);
        states[2] = ThemeAttrs.stateFocused;
        attr[2] = graphics.ColorBlend.composite(colorControlHighlight, buttonColor);
        states[3] = ThemeAttrs.stateEmpty;
        attr[3] = buttonColor;
        return new ColorStateList(states, attr);
    }

    /**
     * A linear scan: an empty array yields false, and a null array throws.
     */
    public static boolean containsResId(int[] arr, int id) {
        int length = arr.length;
        for (int index = 0; index < length; index++) {
            if (arr[index] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works out the next ad group after the playback position, then returns the first id in
     * mediaPeriodHistory that matches the player's current period, ad group and ad index. Null
     * means nothing matched.
     */
    @Nullable
    public static Item findCurrentMediaPeriod(Player player, NodeFactory mediaPeriodHistory, @Nullable Item lastReportedPlayingMediaPeriod, Config period) {
        PlayerWrapper wrapper = (PlayerWrapper) player;
        Timeline timeline = wrapper.getCurrentTimeline();
        int currentWindowIndex = wrapper.getCurrentPeriodIndex();
        // Stays null for an empty timeline, so isMatchingPeriod then rejects every id.
        Object currentPeriodUid = null;
        if (!timeline.isEmpty()) {
            currentPeriodUid = timeline.getPeriodUid(currentWindowIndex);
        }
        // Set to -1 while an ad plays or the timeline is empty. Otherwise the position is
        // converted to microseconds and shifted by positionInWindowUs; Java evaluates getPeriod
        // before this argument, so that field is read after the call.
        int index = (wrapper.isPlayingAd() || timeline.isEmpty()) ? -1 : timeline.getPeriod(currentWindowIndex, period, false).adGroupIndexAfter(SubtitleUtils.msToUs(wrapper.getCurrentPosition()) - period.positionInWindowUs);
        for (int j = 0; j < mediaPeriodHistory.size(); j++) {
            Item mediaPeriodId = (Item) mediaPeriodHistory.get(j);
            if (isMatchingPeriod(mediaPeriodId, currentPeriodUid, wrapper.isPlayingAd(), wrapper.getCurrentAdGroupIndex(), wrapper.getCurrentAdIndexInAdGroup(), index)) {
                return mediaPeriodId;
            }
        }
        // The history takes priority: the last reported period is tried only when the history has
        // no entries, not when its entries merely fail to match.
        if (mediaPeriodHistory.isEmpty() && lastReportedPlayingMediaPeriod != null && isMatchingPeriod(lastReportedPlayingMediaPeriod, currentPeriodUid, wrapper.isPlayingAd(), wrapper.getCurrentAdGroupIndex(), wrapper.getCurrentAdIndexInAdGroup(), index)) {
            return lastReportedPlayingMediaPeriod;
        }
        return null;
    }

    /**
     * All stars are scaled to a square of the dimension resource's pixel size. Layer 0
     * (background) and layer 2 (progress) draw the same filled-star bitmap, the progress layer
     * tiled horizontally so it repeats. Layer 1 (secondary progress) is the half star.
     */
    public static LayerDrawable createRatingBarDrawable(DrawableHelper drawableResourceHelper, Context context, int dimensionRes) {
        int sizePx = context.getResources().getDimensionPixelSize(dimensionRes);
        BitmapDrawable starFilledDrawable = toBitmapDrawable(context, drawableResourceHelper.getDrawable(context, R.drawable.abc_star_black_48dp), sizePx);
        BitmapDrawable progressDrawable = new BitmapDrawable(starFilledDrawable.getBitmap());
        progressDrawable.setTileModeX(Shader.TileMode.REPEAT);
        Drawable starHalfDrawable = toBitmapDrawable(context, drawableResourceHelper.getDrawable(context, R.drawable.abc_star_half_black_48dp), sizePx);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{starFilledDrawable, starHalfDrawable, progressDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Returns the input unchanged when it is already a BitmapDrawable exactly dimensionPx square.
     * Otherwise it rasterizes the input into a new ARGB_8888 square bitmap, and setBounds changes
     * the passed drawable's bounds as a side effect.
     */
    private static BitmapDrawable toBitmapDrawable(Context context, Drawable drawable, int dimensionPx) {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        if ((drawable instanceof BitmapDrawable) && drawable.getIntrinsicWidth() == dimensionPx && drawable.getIntrinsicHeight() == dimensionPx) {
            return (BitmapDrawable) drawable;
        }
        Bitmap createBitmap = Bitmap.createBitmap(dimensionPx, dimensionPx, config);
        Canvas canvas = new Canvas(createBitmap);
        drawable.setBounds(0, 0, dimensionPx, dimensionPx);
        drawable.draw(canvas);
        return new BitmapDrawable(createBitmap);
    }

    /**
     * The period uid must match first. During an ad, the id must name the same ad group and ad
     * index. Outside ads, it must be a non-ad id (adGroupIndex -1) whose nextAdGroupIndex equals
     * the computed one; for example, with next group 2, an id with adGroupIndex -1 and next 2
     * matches, while one with adGroupIndex 0 does not.
     */
    public static boolean isMatchingPeriod(Item mediaPeriodId, @Nullable Object periodUid, boolean isPlayingAd, int adGroupIndex, int adIndexInAdGroup, int nextAdGroupIndex) {
        Object obj = mediaPeriodId.periodUid;
        int i = mediaPeriodId.adGroupIndex;
        if (!obj.equals(periodUid)) {
            return false;
        }
        if (isPlayingAd) {
            if (i != adGroupIndex || mediaPeriodId.adIndexInAdGroup != adIndexInAdGroup) {
                return false;
            }
        } else if (i != -1 || mediaPeriodId.nextAdGroupIndex != nextAdGroupIndex) {
            return false;
        }
        return true;
    }

    public static void applyTint(Drawable drawable, int color, PorterDuff.Mode mode) {
        int[] states = ColorFilterCache.stateSet;
        // mutate gives this drawable its own state, so the filter does not tint other drawables
        // loaded from the same resource.
        Drawable mutate = drawable.mutate();
        // A null mode falls back to TintLock.defaultMode.
        if (mode == null) {
            mode = TintLock.defaultMode;
        }
        PorterDuff.Mode defaultMode = TintLock.defaultMode;
        PorterDuffColorFilter filter;
        // The filter lookup runs while holding the TintLock class monitor, so callers that
        // synchronize on that class take turns.
        synchronized (TintLock.class) {
            filter = DrawableHelper.getColorFilter(color, mode);
        }
        mutate.setColorFilter(filter);
    }

    /**
     * Checks single ids first, then the id groups, and returns null when the id has no tint.
     * menuIconIds, tabIndicatorIds and checkableButtonIds must be int arrays, as the no-argument
     * constructor sets them.
     */
    public ColorStateList getTintList(Context context, int resId) {
        if (resId == R.drawable.abc_edit_text_material) {
            return resources.Callback.getColorStateList(context, R.color.abc_tint_edittext);
        }
        if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            return resources.Callback.getColorStateList(context, R.color.abc_tint_switch_track);
        }
        if (resId == R.drawable.abc_switch_thumb_material) {
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList thumbColor = ThemeAttrs.resolveColorStateList(context, R.attr.colorSwitchThumbNormal);
            // With no themed thumb list, or one without states, all three colors come from theme
            // attributes. Otherwise the disabled and default colors are taken from the themed
            // list, with the disabled lookup falling back to 0.
            if (thumbColor == null || !thumbColor.isStateful()) {
                states[0] = ThemeAttrs.stateDisabled;
                colors[0] = ThemeAttrs.resolveThemeColor(context, R.attr.colorSwitchThumbNormal);
                states[1] = ThemeAttrs.stateChecked;
                colors[1] = ThemeAttrs.resolveColor(context, R.attr.colorControlActivated);
                states[2] = ThemeAttrs.stateEmpty;
                colors[2] = ThemeAttrs.resolveColor(context, R.attr.colorSwitchThumbNormal);
            } else {
                states[0] = ThemeAttrs.stateDisabled;
                colors[0] = thumbColor.getColorForState(states[0], 0);
                states[1] = ThemeAttrs.stateChecked;
                colors[1] = ThemeAttrs.resolveColor(context, R.attr.colorControlActivated);
                states[2] = ThemeAttrs.stateEmpty;
                colors[2] = thumbColor.getDefaultColor();
            }
            return new ColorStateList(states, colors);
        } else if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonColorStateList(context, ThemeAttrs.resolveColor(context, R.attr.colorButtonNormal));
        } else {
            if (resId == R.drawable.abc_btn_borderless_material) {
                // A button color of 0 gives 0 for the default state and leaves only the highlight
                // composited for pressed and focused.
                return createButtonColorStateList(context, 0);
            }
            if (resId == R.drawable.abc_btn_colored_material) {
                return createButtonColorStateList(context, ThemeAttrs.resolveColor(context, R.attr.colorAccent));
            }
            if (resId == R.drawable.abc_spinner_mtrl_am_alpha || resId == R.drawable.abc_spinner_textfield_background_material) {
                return resources.Callback.getColorStateList(context, R.color.abc_tint_spinner);
            }
            if (containsResId((int[]) this.menuIconIds, resId)) {
                return ThemeAttrs.resolveColorStateList(context, R.attr.colorControlNormal);
            }
            if (containsResId((int[]) this.tabIndicatorIds, resId)) {
                return resources.Callback.getColorStateList(context, R.color.abc_tint_default);
            }
            if (containsResId((int[]) this.checkableButtonIds, resId)) {
                return resources.Callback.getColorStateList(context, R.color.abc_tint_btn_checkable);
            }
            if (resId == R.drawable.abc_seekbar_thumb_material) {
                return resources.Callback.getColorStateList(context, R.color.abc_tint_seek_thumb);
            }
            return null;
        }
    }

    /**
     * Rebuilds the period-to-timeline map for a new timeline. When menuIconIds holds a non-empty
     * list, each listed id is added, plus popupBackgroundIds if it is not listed. Otherwise the
     * three single ids are added, skipping repeats so no id is put twice.
     */
    public void updateSelectedPeriods(Timeline timeline) {
        ImmutableBuilder builder = new ImmutableBuilder(4, 0);
        if (!((NodeFactory) this.menuIconIds).isEmpty()) {
            for (int index = 0; index < ((NodeFactory) this.menuIconIds).size(); index++) {
                addTimelinePeriod(builder, (Item) ((NodeFactory) this.menuIconIds).get(index), timeline);
            }
            if (!((NodeFactory) this.menuIconIds).contains((Item) this.popupBackgroundIds)) {
                addTimelinePeriod(builder, (Item) this.popupBackgroundIds, timeline);
            }
        } else {
            addTimelinePeriod(builder, (Item) this.tabIndicatorIds, timeline);
            if (!Objects.equals(this.checkableButtonIds, this.tabIndicatorIds)) {
                addTimelinePeriod(builder, (Item) this.checkableButtonIds, timeline);
            }
            if (!Objects.equals(this.popupBackgroundIds, this.tabIndicatorIds) && !Objects.equals(this.popupBackgroundIds, this.checkableButtonIds)) {
                addTimelinePeriod(builder, (Item) this.popupBackgroundIds, timeline);
            }
        }
        // Replaced only after the loop, because addTimelinePeriod reads the old map for its
        // fallback while the builder fills.
        this.cursorIds = builder.build(true);
    }

    /**
     * Starts with an empty period list and an empty period map. The three id fields stay null
     * until assigned, and addTimelinePeriod treats null as no id.
     */
    public ThemeTintHelper(Config config) {
        this.searchIconIds=config;
        EmptyNode immutableList = NodeFactory.EMPTY_NODE;
        this.menuIconIds = ArrayNodeList.EMPTY;
        this.cursorIds = PeriodMap.EMPTY;
    }

    /**
     * Typed as Object because each constructor stores different kinds of values; searchIconIds is
     * final and set by every constructor.
     */
    public final Object searchIconIds;
    public Object menuIconIds;
    public Object cursorIds;
    public Object popupBackgroundIds;
    public Object tabIndicatorIds;
    public Object checkableButtonIds;

    /**
     * Stores the six arguments in field order, with no checks.
     */
    public ThemeTintHelper(Decoder codec, @Nullable MediaFormat mediaCodec, CodecHolder cryptoInfo, Surface surface, MediaCrypto outputFormat, NasChannelHandler mediaCrypto) {
        this.searchIconIds = codec;
        this.menuIconIds = mediaCodec;
        this.cursorIds = cryptoInfo;
        this.popupBackgroundIds = surface;
        this.tabIndicatorIds = outputFormat;
        this.checkableButtonIds = mediaCrypto;
    }

    /**
     * Three fields share one handle, and searchIconIds gets a new empty list.
     */
    public ThemeTintHelper(Handle fileSystemAccessor) {
        this.tabIndicatorIds = this.checkableButtonIds = this.popupBackgroundIds = fileSystemAccessor;
        this.searchIconIds = new ArrayList();
    }

}
