/*
 * Turns a layout resource id plus a view inflated from it into the matching generated binding
 * object, and turns a tag string or a small integer id back into a layout id or a name. Three
 * static tables drive it: layoutIdToIndex picks a switch case in getDataBinder,
 * LayoutIds.tagToLayoutId serves getLayoutId, and BrNames.brIdToName serves convertBrIdToString.
 * Before it builds a binding, getDataBinder checks that the view's tag names the same layout, so a
 * view whose tag names another layout is rejected instead of being bound to the wrong class.
 * Layouts missing from the tables yield null or 0.
 */
package com.elnodor.browser;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnodor.browser.databinding.ActivityMainBindingImpl;
import com.elnodor.browser.databinding.ActivityMusicListBindingImpl;
import com.elnodor.browser.databinding.ActivityPhotoListBindingImpl;
import com.elnodor.browser.databinding.ActivityRemoteControlBindingImpl;
import com.elnodor.browser.databinding.ActivityRemotePhotoBindingImpl;
import com.elnodor.browser.databinding.ActivitySearchBindingImpl;
import com.elnodor.browser.databinding.ActivitySearchResultBindingImpl;
import com.elnodor.browser.databinding.ActivityVideoListBindingImpl;
import com.elnodor.browser.databinding.FragmentMusicBindingImpl;
import com.elnodor.browser.databinding.FragmentPhotoBindingImpl;
import com.elnodor.browser.databinding.FragmentSettingBindingImpl;
import com.elnodor.browser.databinding.FragmentVideoBindingImpl;
import com.elnodor.browser.databinding.ItemMusicBindingImpl;
import com.elnodor.browser.databinding.ItemMusicFolderBindingImpl;
import com.elnodor.browser.databinding.ItemPhotoAlbumBindingImpl;
import com.elnodor.browser.databinding.ItemPhotoBindingImpl;
import com.elnodor.browser.databinding.ItemVideoAlbumBindingImpl;
import com.elnodor.browser.databinding.ItemVideoBindingImpl;
import com.elnodor.browser.databinding.MenuHeadLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps each of the 19 layout ids to a case number from 1 to 19. Numbering starts at 1 because
     * SparseIntArray.get returns 0 for a missing key, so 0 can mean "not one of these layouts".
     */
    public static final SparseIntArray layoutIdToIndex = new SparseIntArray(19);

    /**
     * Kept in a nested class so its static block runs only when the nested class is first used,
     * not when DataBinderMapperImpl loads.
     */
    public static class BrNames {
        /**
         * Index 0 holds "_all" and ids 1 to 3 name album, music and video. It is sized for exactly
         * these 4 entries.
         */
        public static final SparseArray<String> brIdToName = new SparseArray<>(4);

        static {
            brIdToName.put(0, "_all");
            brIdToName.put(1, "album");
            brIdToName.put(2, "music");
            brIdToName.put(3, "video");
        }
    }

    /**
     * Nested for the same reason as BrNames: the map is filled only when LayoutIds is first
     * touched, which happens in getLayoutId.
     */
    public static class LayoutIds {
        /**
         * Keys have the form "layout/", then the layout name, then "_0". These are the same
         * strings getDataBinder expects as a view's tag, so an entry here and its case in the
         * switch must change together.
         */
        public static final HashMap<String, Integer> tagToLayoutId = new HashMap<>(19);

        static {
            tagToLayoutId.put("layout/activity_main_0", R.layout.activity_main);
            tagToLayoutId.put("layout/activity_music_list_0", R.layout.activity_music_list);
            tagToLayoutId.put("layout/activity_photo_list_0", R.layout.activity_photo_list);
            tagToLayoutId.put("layout/activity_remote_control_0", R.layout.activity_remote_control);
            tagToLayoutId.put("layout/activity_remote_photo_0", R.layout.activity_remote_photo);
            tagToLayoutId.put("layout/activity_search_0", R.layout.activity_search);
            tagToLayoutId.put("layout/activity_search_result_0", R.layout.activity_search_result);
            tagToLayoutId.put("layout/activity_video_list_0", R.layout.activity_video_list);
            tagToLayoutId.put("layout/fragment_music_0", R.layout.fragment_music);
            tagToLayoutId.put("layout/fragment_photo_0", R.layout.fragment_photo);
            tagToLayoutId.put("layout/fragment_setting_0", R.layout.fragment_setting);
            tagToLayoutId.put("layout/fragment_video_0", R.layout.fragment_video);
            tagToLayoutId.put("layout/item_music_0", R.layout.item_music);
            tagToLayoutId.put("layout/item_music_folder_0", R.layout.item_music_folder);
            tagToLayoutId.put("layout/item_photo_0", R.layout.item_photo);
            tagToLayoutId.put("layout/item_photo_album_0", R.layout.item_photo_album);
            tagToLayoutId.put("layout/item_video_0", R.layout.item_video);
            tagToLayoutId.put("layout/item_video_album_0", R.layout.item_video_album);
            tagToLayoutId.put("layout/menu_head_layout_0", R.layout.menu_head_layout);
        }
    }

    static {
        // These numbers must agree with the switch in getDataBinder: 1 builds
        // ActivityMainBindingImpl, and so on up to 19 for MenuHeadLayoutBindingImpl. Changing one
        // side without the other would send a layout to the wrong case, where its tag check fails
        // and it throws even for a valid tag.
        layoutIdToIndex.put(R.layout.activity_main, 1);
        layoutIdToIndex.put(R.layout.activity_music_list, 2);
        layoutIdToIndex.put(R.layout.activity_photo_list, 3);
        layoutIdToIndex.put(R.layout.activity_remote_control, 4);
        layoutIdToIndex.put(R.layout.activity_remote_photo, 5);
        layoutIdToIndex.put(R.layout.activity_search, 6);
        layoutIdToIndex.put(R.layout.activity_search_result, 7);
        layoutIdToIndex.put(R.layout.activity_video_list, 8);
        layoutIdToIndex.put(R.layout.fragment_music, 9);
        layoutIdToIndex.put(R.layout.fragment_photo, 10);
        layoutIdToIndex.put(R.layout.fragment_setting, 11);
        layoutIdToIndex.put(R.layout.fragment_video, 12);
        layoutIdToIndex.put(R.layout.item_music, 13);
        layoutIdToIndex.put(R.layout.item_music_folder, 14);
        layoutIdToIndex.put(R.layout.item_photo, 15);
        layoutIdToIndex.put(R.layout.item_photo_album, 16);
        layoutIdToIndex.put(R.layout.item_video, 17);
        layoutIdToIndex.put(R.layout.item_video_album, 18);
        layoutIdToIndex.put(R.layout.menu_head_layout, 19);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The list holds a single mapper from the data binding library's baseAdapters package.
        // This class declares no other dependency.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: an id not among the 19 gives 0, skips the whole block and returns null at the
        // end. R.layout.item_photo gives 15 and goes to the item_photo case.
        int localizedLayoutId = layoutIdToIndex.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // For a known layout, an untagged view is a hard error, not a null result, because the
            // tag is what confirms the layout below.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1:
                    // equals is called on the constant, so a tag of any type can be compared. A
                    // non-String tag never matches and ends in the exception below, and so does a
                    // tag with another suffix, such as "layout/activity_main_1".
                    if ("layout/activity_main_0".equals(tag)) {
                        return new ActivityMainBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                case 2:
                    if ("layout/activity_music_list_0".equals(tag)) {
                        return new ActivityMusicListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_music_list is invalid. Received: " + tag);
                case 3:
                    if ("layout/activity_photo_list_0".equals(tag)) {
                        return new ActivityPhotoListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_photo_list is invalid. Received: " + tag);
                case 4:
                    if ("layout/activity_remote_control_0".equals(tag)) {
                        return new ActivityRemoteControlBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_remote_control is invalid. Received: " + tag);
                case 5:
                    if ("layout/activity_remote_photo_0".equals(tag)) {
                        return new ActivityRemotePhotoBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_remote_photo is invalid. Received: " + tag);
                case 6:
                    if ("layout/activity_search_0".equals(tag)) {
                        return new ActivitySearchBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
                case 7:
                    if ("layout/activity_search_result_0".equals(tag)) {
                        return new ActivitySearchResultBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_search_result is invalid. Received: " + tag);
                case 8:
                    if ("layout/activity_video_list_0".equals(tag)) {
                        return new ActivityVideoListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_video_list is invalid. Received: " + tag);
                case 9:
                    if ("layout/fragment_music_0".equals(tag)) {
                        return new FragmentMusicBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_music is invalid. Received: " + tag);
                case 10:
                    if ("layout/fragment_photo_0".equals(tag)) {
                        return new FragmentPhotoBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_photo is invalid. Received: " + tag);
                case 11:
                    if ("layout/fragment_setting_0".equals(tag)) {
                        return new FragmentSettingBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
                case 12:
                    if ("layout/fragment_video_0".equals(tag)) {
                        return new FragmentVideoBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_video is invalid. Received: " + tag);
                case 13:
                    if ("layout/item_music_0".equals(tag)) {
                        return new ItemMusicBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_music is invalid. Received: " + tag);
                case 14:
                    if ("layout/item_music_folder_0".equals(tag)) {
                        return new ItemMusicFolderBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_music_folder is invalid. Received: " + tag);
                case 15:
                    if ("layout/item_photo_0".equals(tag)) {
                        return new ItemPhotoBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_photo is invalid. Received: " + tag);
                case 16:
                    if ("layout/item_photo_album_0".equals(tag)) {
                        return new ItemPhotoAlbumBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_photo_album is invalid. Received: " + tag);
                case 17:
                    if ("layout/item_video_0".equals(tag)) {
                        return new ItemVideoBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_video is invalid. Received: " + tag);
                case 18:
                    if ("layout/item_video_album_0".equals(tag)) {
                        return new ItemVideoAlbumBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_video_album is invalid. Received: " + tag);
                case 19:
                    if ("layout/menu_head_layout_0".equals(tag)) {
                        return new MenuHeadLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for menu_head_layout is invalid. Received: " + tag);
            }
        }
        // Reached only when layoutIdToIndex has no entry for layoutId, because every one of the 19
        // cases either returns a binding or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // This overload never builds a binding. It returns null for a null or empty array, a
        // layout not in the table, or a first view that has a tag, and it throws only when a known
        // layout's first view is untagged. Only views[0] is examined.
        if (views == null || views.length == 0 || layoutIdToIndex.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // tmpVal is assigned inside the condition, so one map lookup both tests and fetches. A
        // null tag or one not in the table gives 0. For example, "layout/item_video_0" gives
        // R.layout.item_video, while "layout/item_video_1" gives 0.
        if (tag == null || (tmpVal = LayoutIds.tagToLayoutId.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Unknown ids give null, since SparseArray.get returns null for a missing key. For example
        // 2 gives "music".
        return BrNames.brIdToName.get(localId);
    }
}
