/*
 * Serves a plug-in's unpacked resource folder. createManager accepts only an existing directory
 * and parses strings.xml from it once. It fills one map from each name to its text, and another
 * from each name to the ordered item texts of a string array; getString and getStringArray only
 * read those maps. File paths, bitmaps and drawables are resolved against the same folder on every
 * call, and getSize turns design units into pixels. destory empties both maps but keeps the
 * folder.
 */
package com.belnovio.uiplugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.belnovio.android.util.Utility;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The plug-in's resources, from the folder its resource zip was unpacked into: files, the strings
 * and string arrays of strings.xml, images, and sizes given in units of a 1280-wide screen.
 */
public class UIResourceManager {
    /**
     * Width the design units refer to: on a 1920x1080 screen, 100 units become round(100 * 1920 /
     * 1280) = 150 pixels.
     */
    private static final float DESIGN_WIDTH = 1280f;

    private final File mFolder;
    private final Map<String, String> mStrings = new HashMap<String, String>();
    private final Map<String, String[]> mStringArrays = new HashMap<String, String[]>();

    private UIResourceManager(File folder) {
        mFolder = folder;
    }

    /** Null when the folder does not exist. */
    public static UIResourceManager createManager(File folder) {
        // Callers must check for null: a missing folder, a plain file or a null argument all yield
        // no manager.
        if (folder == null || !folder.isDirectory()) {
            return null;
        }
        UIResourceManager manager = new UIResourceManager(folder);
        // When the document comes back null, both maps stay empty and the manager is still
        // returned.
        Document doc = Utility.getDocument(Utility.readFile(manager.getFilePath("strings.xml")));
        if (doc != null) {
            // Searches the whole document, and array entries are item elements, so arrays add
            // nothing to this map; a repeated name keeps the last text.
            NodeList strings = doc.getElementsByTagName("string");
            for (int i = 0; i < strings.getLength(); i++) {
                Element string = (Element) strings.item(i);
                manager.mStrings.put(string.getAttribute("name"), string.getTextContent());
            }
            NodeList arrays = doc.getElementsByTagName("string-array");
            for (int i = 0; i < arrays.getLength(); i++) {
                Element array = (Element) arrays.item(i);
                // Searched under this array only, so items keep their document order and never mix
                // with other arrays.
                NodeList items = array.getElementsByTagName("item");
                String[] values = new String[items.getLength()];
                for (int j = 0; j < values.length; j++) {
                    values[j] = items.item(j).getTextContent();
                }
                manager.mStringArrays.put(array.getAttribute("name"), values);
            }
        }
        return manager;
    }

    public String getFilePath(String name) {
        return new File(mFolder, name).getAbsolutePath();
    }

    public String getString(String key) {
        return mStrings.get(key);
    }

    public String[] getStringArray(String key) {
        return mStringArrays.get(key);
    }

    /** Design units to pixels on this screen. */
    public int getSize(int units) {
        DisplayMetrics dm = Utility.getContext().getResources().getDisplayMetrics();
        // Using the longer side makes the result the same in portrait and landscape.
        return Math.round(units * Math.max(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH);
    }

    /** A new bitmap of the image file, or null. */
    public Bitmap getBitmap(String name) {
        return BitmapFactory.decodeFile(getFilePath(name));
    }

    public Drawable getBitmapDrawable(String name) {
        Bitmap bitmap = getBitmap(name);
        // A missing or undecodable file gives null, so setImage then clears the view's image.
        return bitmap == null ? null : new BitmapDrawable(Utility.getContext().getResources(), bitmap);
    }

    public void setImage(ImageView view, String name) {
        view.setImageDrawable(getBitmapDrawable(name));
    }

    public void destory() {
        mStrings.clear();
        mStringArrays.clear();
    }

    /** A button background: pressed, selected or focused, disabled, else normal. */
    public static StateListDrawable newSelector(Context context, Drawable normal, Drawable pressed, Drawable selected,
            Drawable disabled) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
        selector.addState(new int[] { android.R.attr.state_selected }, selected);
        selector.addState(new int[] { android.R.attr.state_focused }, selected);
        selector.addState(new int[] { -android.R.attr.state_enabled }, disabled);
        selector.addState(new int[] {}, normal);
        return selector;
    }
}
