/*
 * Builds an Android view tree at runtime from an XML layout file, mapping a subset of layout tags
 * and android: attributes onto framework widgets. The constructor reads and parses the file, then
 * walks the element tree twice: first to give every "@+id/" name an integer id, then to create the
 * views depth-first. Each view is attached to its parent with layout params matching the parent's
 * class. Ids are numbered before any view is built, so RelativeLayout rules such as layout_below
 * can name a sibling declared later in the file. Dimensions and images are resolved through the
 * UIResourceManager, and named views are kept for lookup with findViewByName.
 */
package com.belnovio.uiplugin;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnovio.android.util.Utility;
import com.belnovio.uiplugin.view.MarqueeTextView;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ViewCreater {
	private final String layout_width = "android:layout_width";
	private final String layout_height = "android:layout_height";
	private final String paddingTop = "android:paddingTop";
	private final String paddingBottom = "android:paddingBottom";
	private final String paddingLeft = "android:paddingLeft";
	private final String paddingRight = "android:paddingRight";
	
	private final String layout_marginBottom = "android:layout_marginBottom";
	private final String layout_marginTop = "android:layout_marginTop";
	private final String layout_marginLeft = "android:layout_marginLeft";
	private final String layout_marginRight = "android:layout_marginRight";
	private final String gravity = "android:gravity";
	private final String layout_gravity = "android:layout_gravity";
	
	private final String layout_centerVertical = "android:layout_centerVertical";
	private final String layout_centerHorizontal = "android:layout_centerHorizontal";
	private final String layout_centerInParent = "android:layout_centerInParent";
	private final String layout_alignParentTop = "android:layout_alignParentTop";
	private final String layout_alignParentLeft = "android:layout_alignParentLeft";
	private final String layout_alignParentRight = "android:layout_alignParentRight";
	private final String layout_alignParentBottom = "android:layout_alignParentBottom";
	
	private final String orientation = "android:orientation";

	private final String layout_above = "android:layout_above";
	private final String layout_below = "android:layout_below";
	private final String layout_toRightOf = "android:layout_toRightOf";
	private final String layout_toLeftOf = "android:layout_toLeftOf";
	
	private final String background = "android:background";
	private final String src = "android:src";
	private final String id = "android:id";
	private final String text = "android:text";
	private final String textColor = "android:textColor";
	private final String textSize = "android:textSize";
	private final String visibility = "android:visibility";
	
	private final String lines = "android:lines";
	private final String scaleType = "android:scaleType";
	private final String singleLine = "android:singleLine";
	private final String ellipsize = "android:ellipsize";
	
	private final String LOG_TAG = "ViewCreater";
	/**
	 * Maps an id name without its "@+id/" prefix to a generated int id, e.g. the first name
	 * "title" gets 800 and the next new name "icon" gets 801.
	 */
	private HashMap<String, Integer> _ids;
	/**
	 * Views keyed by id name; only views whose id resolved to a positive number are stored here.
	 */
	private HashMap<String, View> _views;
	private int _startId;
	private View _rootView;
	private UIResourceManager _resources;
	/**
	 * setIds must run before setViews: getView and getLayoutParams read _ids to set view ids and
	 * relative rules, and would get 0 for names not yet numbered. The root element is taken as the
	 * document's first child.
	 */
	public ViewCreater(Context context, String layoutPath, UIResourceManager resources){
		_ids = new HashMap<String, Integer>();
		_views = new HashMap<String, View>();
		// Generated ids start at 800 and go up by one for each distinct name.
		_startId = 800;
		_rootView = null;
		_resources = null;
		Utility.LogD(LOG_TAG, "ViewCreater");
		_resources = resources;
		String layoutString = Utility.readFile(layoutPath);
		Document doc = Utility.getDocument(layoutString);
		Utility.LogD(LOG_TAG, "ViewCreater childCount=" + doc.getChildNodes().getLength());
		Node rootNode = doc.getFirstChild();
		setIds(rootNode);
		setViews(context, rootNode, null);
	}
	
	/**
	 * After this, getRootView and findViewByName return null; the views already built are not
	 * touched.
	 */
	public void destory(){
		_ids.clear();
		_views.clear();
		_rootView = null;
		_resources = null;
	}

	public View getRootView(){
		return _rootView;
	}
	
	public View findViewByName(String name){
		// Returns null for a name that was never registered, including views declared without an
		// id.
		return _views.containsKey(name) ? _views.get(name) : null;
	}
	
	/**
	 * Creates this node's view, then recurses into child nodes that have attributes, passing this
	 * view as their parent. Text and whitespace nodes have no attributes and are skipped, and so
	 * is any child element written without attributes. Children are attached to this view cast to
	 * ViewGroup, so only layout tags are expected to hold child elements.
	 */
	private void setViews(Context context, Node node, ViewGroup parent){
		View view = getView(context, parent, node);
		if (parent == null) _rootView = view;
		NodeList list = node.getChildNodes();
		if (list != null && list.getLength() > 0){
			for (int i = 0; i < list.getLength(); i++){
				Node child = list.item(i);
				if (child.hasAttributes()){
					setViews(context, child, (ViewGroup)view);
				}
			}
		}
	}
	
	/**
	 * Uses the same traversal and attribute filter as setViews, so every id that setViews will
	 * look up has already been numbered.
	 */
	private void setIds(Node node){
		setId(node);
		NodeList list = node.getChildNodes();
		if (list != null && list.getLength() > 0){
			for (int i = 0; i < list.getLength(); i++){
				Node child = list.item(i);
				if (child.hasAttributes()){
					setIds(child);
				}
			}
		}
	}
	
	/**
	 * Only the "@+id/" form registers a name. A duplicate keeps the number it got first and is
	 * only logged, so both views end up with the same id.
	 */
	private void setId(Node node){
		String idString = Utility.getAttribute(node, id);
		if (!Utility.stringIsEmpty(idString) && idString.startsWith("@+id/")){
			idString = idString.substring("@+id/".length());
			if (!_ids.containsKey(idString)){
				_ids.put(idString, _startId++);
			} else {
				Utility.LogD(LOG_TAG, "duplicated id: " + idString);
			}
		}
	}
	
	/**
	 * Returns 0 for an empty value, one without the "@+id/" prefix, or an unknown name; callers
	 * treat only values above 0 as valid. Relative rules therefore must also be written as
	 * "@+id/name".
	 */
	private int getId(String idString){
		if (!Utility.stringIsEmpty(idString) && idString.startsWith("@+id/")){
			idString = idString.substring("@+id/".length());
			if (_ids.containsKey(idString))
				return _ids.get(idString);
		}
		return 0;
	}
	
	/**
	 * Returns the name without the "@+id/" prefix, or an empty string when the prefix is missing.
	 */
	private String getIdName(String idString){
		if (!Utility.stringIsEmpty(idString) && idString.startsWith("@+id/")){
			return idString.substring("@+id/".length());
		}
		return "";
	}
	
	/**
	 * Chooses the widget class by tag name. An unsupported tag leaves ret null, so no attributes
	 * are applied, nothing is added to the parent and null is returned.
	 */
	private View getView(Context context, ViewGroup parent, Node node){
		String name = node.getNodeName();
		View ret = null;
		if (name.equals("FrameLayout")){
			ret = new FrameLayout(context);
			Utility.LogD(LOG_TAG, "FrameLayout");
		}
		if (name.equals("RelativeLayout")){
			ret = new RelativeLayout(context);
			Utility.LogD(LOG_TAG, "RelativeLayout");
		}
		if (name.equals("LinearLayout")){
			ret = new LinearLayout(context);
			Utility.LogD(LOG_TAG, "LinearLayout");
			// getGravity returns -1 when the attribute is missing or unrecognised, so the widget's
			// default gravity is kept.
			int gra = getGravity(Utility.getAttribute(node, gravity));
			if (gra > 0)
				((LinearLayout)ret).setGravity(gra);
			((LinearLayout)ret).setOrientation(getOrientation(Utility.getAttribute(node, orientation)));
		}
		if (name.equals("TextView")){
			boolean sl = getSingleLine(Utility.getAttribute(node, singleLine));
			TextUtils.TruncateAt ta = getEllipsize(Utility.getAttribute(node, ellipsize));
			// A MarqueeTextView is used only when singleLine is "true" and ellipsize is "marquee";
			// any other pairing uses a plain TextView.
			if (sl && ta == TextUtils.TruncateAt.MARQUEE){
				ret = new MarqueeTextView(context);
			} else {
				ret = new TextView(context);
			}
			if (sl)
				((TextView)ret).setSingleLine(true);
			((TextView)ret).setEllipsize(ta);
			Utility.LogD(LOG_TAG, "TextView");
			int gra = getGravity(Utility.getAttribute(node, gravity));
			if (gra > 0)
				((TextView)ret).setGravity(gra);
			// getDP already returns a size resolved by the resource manager, so it is applied in
			// pixel units.
			int dp = getDP(Utility.getAttribute(node, textSize));
			if (dp > 0)
				((TextView)ret).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp);
			String txt = Utility.getAttribute(node, text);
			if (!Utility.stringIsEmpty(txt))
				((TextView)ret).setText(txt);
			String color = Utility.getAttribute(node, textColor);
			if (!Utility.stringIsEmpty(color))
				((TextView)ret).setTextColor(Color.parseColor(color));
			// A lines value that parses to 0 or below leaves the line count unset.
			int n = Utility.parseInt(Utility.getAttribute(node, lines));
			if (n > 0)
				((TextView)ret).setLines(n);
		}
		if (name.equals("ImageView")){
			ret = new ImageView(context);
			String s = Utility.getAttribute(node, scaleType);
			if (!Utility.stringIsEmpty(s))
				((ImageView)ret).setScaleType(getScaleType(s));
			String image = Utility.getAttribute(node, src);
			// Only "@drawable/" references load an image; the name gets ".png" appended, e.g.
			// "@drawable/logo" asks the resource manager for "logo.png".
			if (!Utility.stringIsEmpty(image) && image.startsWith("@drawable/")){
				image = image.substring("@drawable/".length());
				image += ".png";
				((ImageView)ret).setImageDrawable(_resources.getBitmapDrawable(image));
			}
			Utility.LogD(LOG_TAG, "ImageView");
		}
		
		if (name.equals("Button")){
			ret = new Button(context);
			Utility.LogD(LOG_TAG, "Button");
			int dp = getDP(Utility.getAttribute(node, textSize));
			if (dp > 0)
				((Button)ret).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp);
			String txt = Utility.getAttribute(node, text);
			if (!Utility.stringIsEmpty(txt))
				((Button)ret).setText(txt);
			String color = Utility.getAttribute(node, textColor);
			if (!Utility.stringIsEmpty(color))
				((Button)ret).setTextColor(Color.parseColor(color));
		}
		
		if (ret != null){
			// Each side is read on its own; a missing side gives 0 from getDP.
			ret.setPadding(getDP(Utility.getAttribute(node, paddingLeft)), getDP(Utility.getAttribute(node, paddingTop)), getDP(Utility.getAttribute(node, paddingRight)), getDP(Utility.getAttribute(node, paddingBottom)));
			String idString = Utility.getAttribute(node, id);
			// The view gets an id and enters _views only when its id name was numbered by setIds.
			int num = getId(idString);
			if (num > 0){
				ret.setId(num);
				String idName = getIdName(idString);
				_views.put(getIdName(idString), ret);
				Utility.LogD(LOG_TAG, "idName = " + idName);
			}

			String bg = Utility.getAttribute(node, background);
			// Only "#" color values are applied; other background references are ignored.
			if (!Utility.stringIsEmpty(bg) && bg.startsWith("#"))
				ret.setBackgroundColor(Color.parseColor(bg));
			// The root has no parent and is not attached here. When the parent is not one of the
			// three supported layouts, getLayoutParams returns null and the parent's default
			// params are used.
			if (parent != null){
				ViewGroup.LayoutParams params = getLayoutParams(parent, node);
				if (params != null)
					parent.addView(ret, params);
				else
					parent.addView(ret);
			}
			// Visibility is set last and defaults to VISIBLE when the attribute is absent or
			// unrecognised.
			ret.setVisibility(getVisibility(Utility.getAttribute(node, visibility)));
		}
		return ret;
	}
	
	/**
	 * The params class follows the parent's type. FrameLayout params take only size and
	 * layout_gravity; RelativeLayout params take margins and rules but no layout_gravity;
	 * LinearLayout params take margins and layout_gravity.
	 */
	private ViewGroup.LayoutParams getLayoutParams(ViewGroup parent, Node node){
		String widthString = Utility.getAttribute(node, layout_width);
		String heightString = Utility.getAttribute(node, layout_height);
		ViewGroup.LayoutParams ret = null;
		if (parent instanceof FrameLayout){
			// Height is also converted through getWidth, since both dimensions follow the same
			// rules.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getWidth(widthString), getWidth(heightString));
			int gra = getGravity(Utility.getAttribute(node, layout_gravity));
			if (gra > 0)
				params.gravity = gra;
			ret = params;
		} else if (parent instanceof RelativeLayout){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth(widthString), getWidth(heightString));
			params.leftMargin = getDP(Utility.getAttribute(node, layout_marginLeft));
			params.topMargin = getDP(Utility.getAttribute(node, layout_marginTop));
			params.rightMargin = getDP(Utility.getAttribute(node, layout_marginRight));
			params.bottomMargin = getDP(Utility.getAttribute(node, layout_marginBottom));
			
			// Each rule is added only for the exact value "true"; other values are ignored.
			if ("true".equals(Utility.getAttribute(node, layout_centerVertical)))
				params.addRule(RelativeLayout.CENTER_VERTICAL);
			if ("true".equals(Utility.getAttribute(node, layout_centerHorizontal)))
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			if ("true".equals(Utility.getAttribute(node, layout_centerInParent)))
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
			if ("true".equals(Utility.getAttribute(node, layout_alignParentTop)))
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if ("true".equals(Utility.getAttribute(node, layout_alignParentLeft)))
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			if ("true".equals(Utility.getAttribute(node, layout_alignParentRight)))
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if ("true".equals(Utility.getAttribute(node, layout_alignParentBottom)))
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			// Sibling references resolve through _ids, which is complete after the first pass, so
			// they work whether the sibling comes before or after this node.
			int alignLeft = getId(Utility.getAttribute(node, layout_toLeftOf));
			if (alignLeft > 0)
				params.addRule(RelativeLayout.LEFT_OF, alignLeft);
			int alignRight = getId(Utility.getAttribute(node, layout_toRightOf));
			if (alignRight > 0)
				params.addRule(RelativeLayout.RIGHT_OF, alignRight);
			int alignAbove = getId(Utility.getAttribute(node, layout_above));
			if (alignAbove > 0)
				params.addRule(RelativeLayout.ABOVE, alignAbove);
			int alignBelow = getId(Utility.getAttribute(node, layout_below));
			if (alignBelow > 0)
				params.addRule(RelativeLayout.BELOW, alignBelow);
			ret = params;
		} else if (parent instanceof LinearLayout){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWidth(widthString), getWidth(heightString));
			params.leftMargin = getDP(Utility.getAttribute(node, layout_marginLeft));
			params.topMargin = getDP(Utility.getAttribute(node, layout_marginTop));
			params.rightMargin = getDP(Utility.getAttribute(node, layout_marginRight));
			params.bottomMargin = getDP(Utility.getAttribute(node, layout_marginBottom));
			int gra = getGravity(Utility.getAttribute(node, layout_gravity));
			if (gra > 0)
				params.gravity = gra;
			ret = params;
		}
		return ret;
	}
	
	/**
	 * Any value other than "wrap_content" or one ending in "dp" gives MATCH_PARENT, which covers
	 * "match_parent" and "fill_parent" as well.
	 */
	private int getWidth(String widthString){
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		if (widthString.equalsIgnoreCase("wrap_content")){
			width = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if (widthString.endsWith("dp")){
			width = getDP(widthString);
		}
		return width;
	}

	/**
	 * Drops the last two characters as the "dp" suffix, e.g. "16dp" becomes 16, which
	 * _resources.getSize turns into the final size. An empty value gives 0.
	 */
	private int getDP(String dp){
		if (!Utility.stringIsEmpty(dp)){
			int n = Utility.parseInt(dp.substring(0, dp.length() - 2));
			return _resources.getSize(n);
		}
		return 0;
	}
	
	/**
	 * Anything other than "vertical", including a missing attribute, gives HORIZONTAL.
	 */
	private int getOrientation(String orient){
		return "vertical".equals(orient) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
	}

	/**
	 * "gone" and "invisible" are recognised; anything else is VISIBLE.
	 */
	private int getVisibility(String v){
		return "gone".equals(v) ? View.GONE : ("invisible".equals(v) ? View.INVISIBLE : View.VISIBLE);
	}
	
	/**
	 * An empty or unrecognised value falls back to FIT_XY.
	 */
	private ImageView.ScaleType getScaleType(String s){
		if (Utility.stringIsEmpty(s))
			return ImageView.ScaleType.FIT_XY;
		else if ("matrix".equals(s))
			return ImageView.ScaleType.MATRIX;
		else if ("fitStart".equals(s))
			return ImageView.ScaleType.FIT_START;
		else if ("fitCenter".equals(s))
			return ImageView.ScaleType.FIT_CENTER;
		else if ("fitEnd".equals(s))
			return ImageView.ScaleType.FIT_END;
		else if ("center".equals(s))
			return ImageView.ScaleType.CENTER;
		else if ("centerCrop".equals(s))
			return ImageView.ScaleType.CENTER_CROP;
		else if ("centerInside".equals(s))
			return ImageView.ScaleType.CENTER_INSIDE;
		return ImageView.ScaleType.FIT_XY;
	}
	
	private boolean getSingleLine(String s){
		return "true".equals(s);
	}
	
	/**
	 * A missing or unrecognised value falls back to END, so TextViews without the attribute still
	 * get END ellipsizing.
	 */
	private TextUtils.TruncateAt getEllipsize(String s){
		if ("marquee".equals(s))
			return TextUtils.TruncateAt.MARQUEE;
		else if ("end".equals(s))
			return TextUtils.TruncateAt.END;
		else if ("start".equals(s))
			return TextUtils.TruncateAt.START;
		else if ("middle".equals(s))
			return TextUtils.TruncateAt.MIDDLE;
		return TextUtils.TruncateAt.END;
	}
	
	/**
	 * Splits on "|" and ORs together the recognised parts, e.g. "center_vertical|left" gives
	 * CENTER_VERTICAL | LEFT. Unknown parts are skipped, and -1 is returned when none are
	 * recognised.
	 */
	private int getGravity(String grav){
		if (Utility.stringIsEmpty(grav))
			return -1;
		String[] args = grav.split("\\|");
		int ret = -1;
		for (String arg : args){
			int g = parseGravity(arg.trim());
			if (g >= 0){
				// The first flag replaces -1 rather than being ORed with it, because -1 has every
				// bit set and would hide the result.
				if (ret < 0)
					ret = g;
				else
					ret |= g;
			}
		}
		return ret;
	}
	/**
	 * Maps one gravity keyword to its Gravity constant, or -1 for an unknown keyword.
	 */
	private int parseGravity(String grav){
		if ("center".equals(grav))
			return Gravity.CENTER;
		if ("center_vertical".equals(grav))
			return Gravity.CENTER_VERTICAL;
		if ("center_horizontal".equals(grav))
			return Gravity.CENTER_HORIZONTAL;
		if ("left".equals(grav))
			return Gravity.LEFT;
		if ("right".equals(grav))
			return Gravity.RIGHT;
		if ("top".equals(grav))
			return Gravity.TOP;
		if ("bottom".equals(grav))
			return Gravity.BOTTOM;
		if ("fill_vertical".equals(grav))
			return Gravity.FILL_VERTICAL;
		if ("fill_horizontal".equals(grav))
			return Gravity.FILL_HORIZONTAL;
		if ("fill".equals(grav))
			return Gravity.FILL;
		if ("clip_vertical".equals(grav))
			return Gravity.CLIP_VERTICAL;
		if ("clip_horizontal".equals(grav))
			return Gravity.CLIP_HORIZONTAL;
		// "start" and "end" are recognised only on API level 14 and above; on older versions they
		// give -1 and are skipped by getGravity.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			if ("start".equals(grav))
				return Gravity.START;
			if ("end".equals(grav))
				return Gravity.END;
		}
		return -1;
	}
}
