/*
 * Holds the state each share handler works from. initialize stores the activity and the config
 * entry, and the base version always succeeds. doShare copies the share fields out of the
 * parameter map and sets the has* flags for subclasses to read. The lifecycle hooks do nothing by
 * default.
 */
package com.s.plugin.share.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.s.core.plugin.share.SIShareFinal;

import java.util.Map;

import org.json.JSONObject;

public abstract class ShareBase implements SIShareFinal {

	protected Activity activity;
	protected JSONObject params;

	/**
	 * Stays at -1 until the wrapper sets the table id after a successful initialize.
	 */
	public int socialId =-1;

	private final int maxSize =0x20;

	public void onNewIntent(Intent intent){
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * jObj is null when the wrapper loads handlers in demo mode.
	 */
	public boolean initialize(Activity activity,JSONObject jObj) {
		this.activity=activity;
		this.params=jObj;
		return true;
	}

	protected String title;
	protected String text;
	protected String description;
	protected boolean hasImage;
	protected boolean hasLink;
	protected boolean hasText;
	protected boolean hasThumb;
	protected String extend;

	protected Bitmap imageData;
	protected String imageURL;
	protected String imageLocalPath;
	protected Bitmap thumbImageData;
	protected String thumbImageURL;
	protected String thumbImageLocalPath;
	protected String linkURL;

	public void doShare(Map<String, Object> parameters,int socialId){
		// Each value is cast directly, so a value of the wrong type throws ClassCastException,
		// while a missing key leaves the field null.
		this.title=(String)parameters.get("title");
		this.text=(String)parameters.get("text");
		this.description=(String)parameters.get("description");

		this.imageData=(Bitmap)parameters.get("imageData");
		this.imageURL=(String)parameters.get("imageURL");
		this.imageLocalPath=(String)parameters.get("imageLocalPath");
		this.thumbImageData=(Bitmap)parameters.get("thumbImageData");
		this.thumbImageURL=(String)parameters.get("thumbImageURL");
		this.thumbImageLocalPath=(String)parameters.get("thumbImageLocalPath");

		this.linkURL=(String)parameters.get("linkURL");
		this.extend=(String)parameters.get("extend");

		// A text flag is true only for non-null, non-empty text.
		this.hasText= (null != this.text && this.text.length() > 0);
		// Any one of the three sources is enough. For example, only imageURL "a" gives true, and a
		// Bitmap counts only when getByteCount() is above zero.
		this.hasImage= (null != this.imageData && this.imageData.getByteCount() > 0)
		|| (null != this.imageLocalPath && this.imageLocalPath.length() > 0)
		|| (null != this.imageURL && this.imageURL.length() > 0);
		this.hasThumb=(null != this.thumbImageData && this.thumbImageData.getByteCount() > 0)
		|| (null != this.thumbImageLocalPath &&	this.thumbImageLocalPath.length() > 0)
		|| (null != this.thumbImageURL && this.thumbImageURL.length() > 0);
		this.hasLink=(null != this.linkURL && this.linkURL.length() > 0);

	}
}
