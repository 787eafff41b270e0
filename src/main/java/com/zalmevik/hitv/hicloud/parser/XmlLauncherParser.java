/*
 * Parses three kinds of launcher XML, a category list, a content list and a single video, into
 * their beans with one pull-parser pass each. Each method creates its result on the START_DOCUMENT
 * event with status "0" and signatureVerified "1", fills fields from START_TAG text, and uses
 * END_TAG events to hand finished child objects to their containers. An errorPage element carrying
 * errorCode and errorName sets the status to "1" and attaches its ErrorInfo. Element names match
 * case-insensitively, and an exception in any method makes it return null.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.launcher.CategoryInfo;
import com.zalmevik.hitv.hicloud.bean.launcher.CategoryList;
import com.zalmevik.hitv.hicloud.bean.launcher.CategoryPic;
import com.zalmevik.hitv.hicloud.bean.launcher.ContentInfo;
import com.zalmevik.hitv.hicloud.bean.launcher.ContentList;
import com.zalmevik.hitv.hicloud.bean.launcher.VideoInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlLauncherParser {
	/**
	 * 解析分类列表
	 * 
	 * @throws IOException
	 */
	public static CategoryList parseCategoryList(String xml)
			throws IOException {
		// Null or empty input returns null before the parser is built.
		if(TextUtils.isEmpty(xml)){
			return null;
		}
		CategoryList categoryList = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			// The first event is START_DOCUMENT, so categoryList is created on the first pass
			// before any tag is handled.
			int eventType = parser.getEventType();

			// Objects under construction: a container's START_TAG creates one and its END_TAG
			// hands it on, so categoryPic must sit inside categoryPics, inside CategoryInfo,
			// inside CategoryInfos.
			List<CategoryPic> categoryPics = null;
			CategoryPic picUrl = null;
			CategoryInfo categoryInfo = null;
			List<CategoryInfo> categoryInfos = null;
			ErrorInfo errorInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					// Elements read with nextText never reach this case, because nextText leaves
					// the parser on their END_TAG and the next call to next moves past it; only
					// container tags end here.
					case XmlPullParser.END_TAG:
						if ("errorPage".equalsIgnoreCase(parser.getName())) {
							// The ErrorInfo was filled by the errorCode and errorName tags inside
							// errorPage; status "1" marks the reply as an error.
							categoryList.setErrorInfo(errorInfo);
							categoryList
									.setStatus("1");
						} else if ("categoryPic".equalsIgnoreCase(parser.getName())) {
							// A picture is added only when it closes, so its PicSeq and
							// categoryPicUrl must appear before its closing tag.
							categoryPics.add(picUrl);
						} else if("categoryPics".equalsIgnoreCase(parser.getName())){
							categoryInfo.setCategoryPics(categoryPics);
						} else if ("CategoryInfo".equalsIgnoreCase(parser.getName())) {
							categoryInfos.add(categoryInfo);
						} else if ("CategoryInfos".equalsIgnoreCase(parser.getName())) {
							categoryList.setCategoryInfos(categoryInfos);
						} 
						break;
					case XmlPullParser.START_TAG:
						// Both this error chain and the content chain below are tested for each
						// start tag; their names differ, so at most one branch runs.
						if ("errorPage".equalsIgnoreCase(parser.getName()) ) {
							errorInfo = new ErrorInfo();
						} else if ("errorCode".equalsIgnoreCase(parser.getName()) ) {
							errorInfo.setErrorCode(parser.nextText());
						} else if ("errorName".equalsIgnoreCase(parser.getName()) ) {
							errorInfo.setErrorName(parser.nextText());
						}
						
						if ("objectCount".equalsIgnoreCase(parser.getName())) {
							// Integer.parseInt throws on empty or non-numeric text. The catch
							// below then ends parsing and returns null.
							categoryList.setCount(Integer.parseInt(parser.nextText()));
						} else if ("CPCode".equalsIgnoreCase(parser.getName())) {
							categoryList.setCpCode(parser.nextText());
						} else if ("CategoryInfos".equalsIgnoreCase(parser.getName())) {
							categoryInfos = new ArrayList<CategoryInfo>();
						} else if ("CategoryInfo".equalsIgnoreCase(parser.getName())) {
							categoryInfo = new CategoryInfo();
						}  else if ("displayOrder".equalsIgnoreCase(parser.getName())) {
							// displayOrder, categoryId and PicSeq must hold valid numbers; a parse
							// failure ends the whole parse with null.
							categoryInfo.setDisplayOrder(Integer.parseInt(parser.nextText()));
						} else if ("categoryId".equalsIgnoreCase(parser.getName())) {
							categoryInfo.setCategoryId(Long.parseLong(parser.nextText()));
						} else if ("categoryName".equalsIgnoreCase(parser.getName())) {
							categoryInfo.setCategoryName(parser.nextText());
						} else if ("categoryPics".equalsIgnoreCase(parser.getName())) {
							categoryPics = new ArrayList<CategoryPic>();
						} else if ("categoryPic".equalsIgnoreCase(parser.getName())) {
							picUrl = new CategoryPic();
						} else if ("PicSeq".equalsIgnoreCase(parser.getName())) {
							picUrl.setPicSeq(Integer.parseInt(parser.nextText()));
						} else if ("categoryPicUrl".equalsIgnoreCase(parser.getName())) {
							picUrl.setCategoryPicUrl(parser.nextText());
						} else if ( "signatureServer".equalsIgnoreCase(parser.getName()) ) {
							// signatureServer text replaces the default "1" set at START_DOCUMENT.
							categoryList.setSignatureVerified(parser.nextText());
						} 
						break;
					// Defaults for a reply without errorPage: status "0" and signatureVerified
					// "1".
					case XmlPullParser.START_DOCUMENT:
						categoryList = new CategoryList();
						categoryList.setStatus("0");
						categoryList.setSignatureVerified("1");
						break;
					case XmlPullParser.END_DOCUMENT:
					default:
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any exception stops the loop and is only printed, and null is returned instead of a
			// partly filled object.
			e.printStackTrace();
			categoryList = null;
		} 
		return categoryList;
	}
	
	/**
	 * 解析内容列表
	 * 
	 * @throws IOException
	 */
	public static ContentList parseContentList(String xml)
			throws IOException {
		if(TextUtils.isEmpty(xml)){
			return null;
		}
		ContentList contentList = null;
		// Items collect from the first ContentInfo on but reach contentList only when ContentInfos
		// closes; without that tag the list is never attached.
		List<ContentInfo> contentInfos = new ArrayList<ContentInfo>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();

			ContentInfo contentInfo = null;
			ErrorInfo errorInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.END_TAG:
						if ("errorPage".equalsIgnoreCase(parser.getName())) {
							contentList.setErrorInfo(errorInfo);
							contentList
									.setStatus("1");
						} else if ("ContentInfo".equalsIgnoreCase(parser.getName())) {
							contentInfos.add(contentInfo);
						} else if ("ContentInfos".equalsIgnoreCase(parser.getName())) {
							contentList.setContentInfos(contentInfos);
						} 
						break;
					case XmlPullParser.START_TAG:
						if ("errorPage".equalsIgnoreCase(parser.getName()) ) {
							errorInfo = new ErrorInfo();
						} else if ("errorCode".equalsIgnoreCase(parser.getName()) ) {
							errorInfo.setErrorCode(parser.nextText());
						} else if ("errorName".equalsIgnoreCase(parser.getName()) ) {
							errorInfo.setErrorName(parser.nextText());
						}
						
						if ("objectCount".equalsIgnoreCase(parser.getName())) {
							// objectCount is stored as sent and is not compared with the number of
							// ContentInfo items.
							contentList.setCount(Integer.parseInt(parser.nextText()));
						} else if ("ContentInfo".equalsIgnoreCase(parser.getName())) {
							contentInfo = new ContentInfo();
						}  else if ("displayOrder".equalsIgnoreCase(parser.getName())) {
							contentInfo.setDisplayOrder(Integer.parseInt(parser.nextText()));
						} else if ("objectId".equalsIgnoreCase(parser.getName())) {
							// objectId and objectName text fill the categoryId and categoryName
							// fields of ContentInfo.
							contentInfo.setCategoryId(Long.parseLong(parser.nextText()));
						} else if ("objectName".equalsIgnoreCase(parser.getName())) {
							contentInfo.setCategoryName(parser.nextText());
						} else if ("PicUrl".equalsIgnoreCase(parser.getName())) {
							contentInfo.setPicUrl(parser.nextText());
						}  else if ( "signatureServer".equalsIgnoreCase(parser.getName()) ) {
							contentList.setSignatureVerified(parser.nextText());
						} 
						break;
					case XmlPullParser.START_DOCUMENT:
						contentList = new ContentList();
						contentList.setStatus("0");
						contentList.setSignatureVerified("1");
						break;
					case XmlPullParser.END_DOCUMENT:
					default:
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// As in parseCategoryList, an exception yields null rather than a partly filled list.
			contentList = null;
		} 
		return contentList;
	}
	
	/**
	 * 解析视频信息
	 * 
	 * @throws IOException
	 */
	public static VideoInfo parseVideoInfo(String xml)
			throws IOException {
		if(TextUtils.isEmpty(xml)){
			return null;
		}
		// A single VideoInfo is filled directly from its tags, with no nested containers or lists.
		VideoInfo videoInfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();

			ErrorInfo errorInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.END_TAG:
						if ("errorPage".equalsIgnoreCase(parser.getName())) {
							videoInfo.setErrorInfo(errorInfo);
							videoInfo.setStatus("1");
						}
						break;
					case XmlPullParser.START_TAG:
						if ("errorPage".equalsIgnoreCase(parser.getName()) ) {
							errorInfo = new ErrorInfo();
						} else if ("errorCode".equalsIgnoreCase(parser.getName()) ) {
							errorInfo.setErrorCode(parser.nextText());
						} else if ("errorName".equalsIgnoreCase(parser.getName()) ) {
							errorInfo.setErrorName(parser.nextText());
						}
						
						if ("objectId".equalsIgnoreCase(parser.getName())) {
							videoInfo.setVideoId(Long.parseLong(parser.nextText()));
						} else if ("objectName".equalsIgnoreCase(parser.getName())) {
							videoInfo.setVideoName(parser.nextText());
						} else if ("PicUrl".equalsIgnoreCase(parser.getName())) {
							videoInfo.setVideoPicUrl(parser.nextText());
						}  else if ("objectDesc".equalsIgnoreCase(parser.getName())) {
							videoInfo.setVideoDesc(parser.nextText());
						}  else if ("onLineUrl".equalsIgnoreCase(parser.getName())) {
							videoInfo.setOnLineVideoUrl(parser.nextText());
						}   else if ("Score".equalsIgnoreCase(parser.getName())) {
							// Score is kept as text, unlike objectId, which must parse as a long.
							videoInfo.setVideoScore(parser.nextText());
						}  else if ( "signatureServer".equalsIgnoreCase(parser.getName()) ) {
							videoInfo.setSignatureVerified(parser.nextText());
						} 
						break;
					case XmlPullParser.START_DOCUMENT:
						videoInfo = new VideoInfo();
						videoInfo.setStatus("0");
						videoInfo.setSignatureVerified("1");
						break;
					case XmlPullParser.END_DOCUMENT:
					default:
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			videoInfo = null;
		} 
		return videoInfo;
	}
}
