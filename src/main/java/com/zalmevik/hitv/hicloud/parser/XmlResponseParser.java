/*
 * Turns XML response strings into result beans, with one static method per response shape. Every
 * method pulls events from a namespace-aware pull parser over the string. It fills a bean created
 * at START_DOCUMENT by matching element names case-insensitively. Leaf values are read with
 * nextText, and nested beans are attached to their parents when the closing tag of their container
 * is reached. All methods share one convention: status starts at "0" and signatureVerified at "1".
 * An errorPage block records an ErrorInfo and sets status to "1". Any exception is printed and
 * swallowed, so the caller gets whatever was built up to that point.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.sns.AppBlogInfo;
import com.zalmevik.hitv.hicloud.bean.sns.BlogExternInfo;
import com.zalmevik.hitv.hicloud.bean.sns.BlogInfo;
import com.zalmevik.hitv.hicloud.bean.sns.BlogList;
import com.zalmevik.hitv.hicloud.bean.sns.BlogMetaInfo;
import com.zalmevik.hitv.hicloud.bean.sns.CommentInfo;
import com.zalmevik.hitv.hicloud.bean.sns.CommentList;
import com.zalmevik.hitv.hicloud.bean.sns.DelBlogCommentResult;
import com.zalmevik.hitv.hicloud.bean.sns.DesignCommentInfo;
import com.zalmevik.hitv.hicloud.bean.sns.DesignCommentList;
import com.zalmevik.hitv.hicloud.bean.sns.ForwardBlogResult;
import com.zalmevik.hitv.hicloud.bean.sns.MediaInfo;
import com.zalmevik.hitv.hicloud.bean.sns.PictureInfo;
import com.zalmevik.hitv.hicloud.bean.sns.ProfileInfo;
import com.zalmevik.hitv.hicloud.bean.sns.ProfileList;
import com.zalmevik.hitv.hicloud.bean.sns.ProfilePicture;
import com.zalmevik.hitv.hicloud.bean.sns.ShareResultInfo;
import com.zalmevik.hitv.hicloud.bean.sns.SpecifiedBlogCount;
import com.zalmevik.hitv.hicloud.bean.sns.VideoBlogInfo;
import com.zalmevik.hitv.hicloud.bean.sns.WebPageBlogInfo;
import com.zalmevik.hitv.hicloud.bean.storage.StatusInfo;
import com.zalmevik.hitv.hicloud.bean.storage.UpdateInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds no fields; each method makes its own factory and parser per call, so no parser state
 * carries over from one call to the next.
 */
public class XmlResponseParser {
	/**
	 * Reads profileId, nickName, picUrl and signatureServer into one ProfileInfo; returns null for
	 * null or empty input, or if the parser cannot be created before START_DOCUMENT is reached.
	 */
	public static ProfileInfo parseProfileInfo(String xml) throws IOException {

		// TextUtils.isEmpty is true for both null and "", so neither reaches the parser.
		if (TextUtils.isEmpty(xml)) {
			return null;
		}

		XmlPullParserFactory factory = null;
		XmlPullParser xpp = null;
		ProfileInfo profileInfo = null;
		ErrorInfo errorInfo = null;

		try {
			factory = XmlPullParserFactory.newInstance();
			// With namespace awareness on, getName returns the local name, so a prefixed element
			// such as p:nickName still matches "nickName" below.
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xml));
			// Right after setInput the event is START_DOCUMENT, so the bean is created on the
			// first pass of the loop, before any START_TAG can use it.
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					profileInfo = new ProfileInfo();
					// These are the defaults when the response carries no errorPage and no
					// signatureServer element.
					profileInfo.setStatus("0");
					profileInfo.setSignatureVerified("1");

					break;
				case XmlPullParser.START_TAG:
					// Error fields are checked in their own chain ahead of the bean fields;
					// errorCode and errorName are read only after an errorPage start tag has
					// created the ErrorInfo.
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						errorInfo = new ErrorInfo();
					} else if ("errorCode".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorCode(xpp.nextText());
					} else if ("errorName".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorName(xpp.nextText());
					}

					// After nextText in the chain above, the parser sits on the matching END_TAG,
					// whose getName is the same element name, so an error element matches nothing
					// here.
					if ("profileId".equalsIgnoreCase(xpp.getName())) {
						profileInfo.setProfileId(xpp.nextText());
					} else if ("nickName".equalsIgnoreCase(xpp.getName())) {
						profileInfo.setNickName(xpp.nextText());
					} else if ("picUrl".equalsIgnoreCase(xpp.getName())) {
						profileInfo.setPicUrl(xpp.nextText());
					} else if ("signatureServer".equalsIgnoreCase(xpp.getName())) {
						// Replaces the default "1" with whatever text the server sent in
						// signatureServer.
						profileInfo.setSignatureVerified(xpp.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					// Leaf elements read with nextText never show up here, because next() steps
					// past their END_TAG; only container tags such as errorPage reach this case.
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						// Attaching at the close means the ErrorInfo already holds both errorCode
						// and errorName if they came inside errorPage; status "1" then marks the
						// response as an error.
						profileInfo.setErrorInfo(errorInfo);
						profileInfo.setStatus("1");
					}

					break;
				default:
					break;
				}

				// When a leaf was read with nextText, this moves from its END_TAG to the following
				// event.
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return profileInfo;
	}

	/**
	 * Builds a ProfileList holding a list of ProfilePicture entries; each entry can carry its own
	 * list of PictureInfo items nested under picInfos/picInfo.
	 */
	public static ProfileList parseProfileList(String xml) throws IOException {

		if (TextUtils.isEmpty(xml)) {
			return null;
		}

		XmlPullParserFactory factory = null;
		XmlPullParser xpp = null;
		ProfileList profileList = null;
		ErrorInfo errorInfo = null;
		List<PictureInfo> pictureInfos = null;
		// One list for the whole response; it is attached to the result only when the profilePics
		// closing tag is seen.
		List<ProfilePicture> profilePictures = new ArrayList<ProfilePicture>();
		ProfilePicture profilePicture = null;
		// Non-null only between a picInfo start and end tag; this decides whether picUrl and
		// picSeq belong to a PictureInfo or to the enclosing ProfilePicture.
		PictureInfo pictureInfo = null;

		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					profileList = new ProfileList();
					profileList.setStatus("0");
					profileList.setSignatureVerified("1");

					break;
				case XmlPullParser.START_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						errorInfo = new ErrorInfo();
					} else if ("errorCode".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorCode(xpp.nextText());
					} else if ("errorName".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorName(xpp.nextText());
					}

					// A non-numeric count is caught here so parsing goes on, leaving the count at
					// whatever ProfileList starts with.
					if ("profilePicCount".equalsIgnoreCase(xpp.getName())) {
						try {
							profileList.setProfilePicCount(Integer.parseInt(xpp
									.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("profilePic".equalsIgnoreCase(xpp.getName())) {
						// Each profilePic start tag begins a new entry; the fields that follow are
						// written to it until its closing tag adds it to the list.
						profilePicture = new ProfilePicture();
					} else if ("profilePicId".equalsIgnoreCase(xpp.getName())) {
						try {
							profilePicture.setProfilePicId(Integer
									.parseInt(xpp.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("profileSeq".equalsIgnoreCase(xpp.getName())) {
						try {
							profilePicture.setProfileSeq(Integer
									.parseInt(xpp.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("picInfos".equalsIgnoreCase(xpp.getName())) {
						// A new list for each picInfos block, so pictures from one profilePic do
						// not mix with the next.
						pictureInfos = new ArrayList<PictureInfo>();
					} else if ("picUrl".equalsIgnoreCase(xpp.getName())) {
						// For example, in
						// <profilePic><picUrl>a</picUrl><picInfos><picInfo><picUrl>b</picUrl></picInfo></picInfos></profilePic>,
						// "a" is stored on the ProfilePicture (pictureInfo is null) and "b" on the
						// PictureInfo.
						if (pictureInfo != null) {
							pictureInfo.setPicUrl(xpp.nextText());
						} else {
							profilePicture.setPicUrl(xpp.nextText());
						}
					} else if ("picSeq".equalsIgnoreCase(xpp.getName())) {
						if (pictureInfo != null) {
							pictureInfo.setPicSeq(xpp.nextText());
						} else {
							profilePicture.setPicSeq(xpp.nextText());
						}
					} else if ("profileName".equalsIgnoreCase(xpp.getName())) {
						profilePicture.setProfileName(xpp.nextText());
					} else if ("defaultFlag".equalsIgnoreCase(xpp.getName())) {
						try {
							profilePicture.setDefaultFlag(Integer
									.parseInt(xpp.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("picInfo".equalsIgnoreCase(xpp.getName())) {
						pictureInfo = new PictureInfo();
					} else if ("picSeq".equalsIgnoreCase(xpp.getName())) {
						pictureInfo.setPicSeq(xpp.nextText());
					} else if ("picUrl".equalsIgnoreCase(xpp.getName())) {
						pictureInfo.setPicUrl(xpp.nextText());
					} else if ("signatureServer".equalsIgnoreCase(xpp
							.getName())) {
						profileList.setSignatureVerified(xpp.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						profileList.setErrorInfo(errorInfo);
						profileList.setStatus("1");
					} else if ("picInfo".equalsIgnoreCase(xpp.getName())) {
						// Resetting to null after adding sends any later picUrl or picSeq in the
						// same profilePic back to the ProfilePicture.
						pictureInfos.add(pictureInfo);
						pictureInfo = null;
					} else if ("picInfos".equalsIgnoreCase(xpp.getName())) {
						// The PictureInfo list is handed over only when picInfos closes, so a
						// profilePic without picInfos keeps whatever picture list ProfilePicture
						// starts with.
						profilePicture.setPictureInfos(pictureInfos);
					} else if ("profilePic".equalsIgnoreCase(xpp.getName())) {
						profilePictures.add(profilePicture);
					} else if ("profilePics".equalsIgnoreCase(xpp.getName())) {
						// Without a profilePics closing tag, the collected pictures are never
						// attached to the result.
						profileList.setProfilePictures(profilePictures);
					}

					break;
				default:
					break;
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return profileList;
	}

	/**
	 * Reads an UpdateInfo whose status can come from the response itself: a status element
	 * overwrites the "0" default, and favId is stored as the id.
	 */
	public static UpdateInfo parseUpdateInfo(String xml) throws IOException {

		if (TextUtils.isEmpty(xml)) {
			return null;
		}

		XmlPullParserFactory factory = null;
		XmlPullParser xpp = null;
		UpdateInfo updateInfo = null;
		ErrorInfo errorInfo = null;

		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					updateInfo = new UpdateInfo();
					updateInfo.setStatus("0");
					updateInfo.setSignatureVerified("1");

					break;
				case XmlPullParser.START_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						errorInfo = new ErrorInfo();
					} else if ("errorCode".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorCode(xpp.nextText());
					} else if ("errorName".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorName(xpp.nextText());
					}

					if ("status".equalsIgnoreCase(xpp.getName())) {
						// The raw text is stored, so status holds whatever string the server sent
						// unless a later errorPage close forces it to "1".
						updateInfo.setStatus(xpp.nextText());
					} else if ("favId".equalsIgnoreCase(xpp.getName())) {
						updateInfo.setId(xpp.nextText());
					} else if ("signatureServer".equalsIgnoreCase(xpp.getName())) {
						updateInfo.setSignatureVerified(xpp.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						updateInfo.setErrorInfo(errorInfo);
						updateInfo.setStatus("1");
					}

					break;
				default:
					break;
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return updateInfo;
	}

	/**
	 * Reads count, sinceId and signatureServer into a SpecifiedBlogCount, using the shared error
	 * and status handling.
	 */
	public static SpecifiedBlogCount parseSpecifiedBlogCount(String xml)
			throws IOException {

		if (TextUtils.isEmpty(xml)) {
			return null;
		}

		XmlPullParserFactory factory = null;
		XmlPullParser xpp = null;
		SpecifiedBlogCount specifiedBlogCount = null;
		ErrorInfo errorInfo = null;

		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					specifiedBlogCount = new SpecifiedBlogCount();
					specifiedBlogCount.setStatus("0");
					specifiedBlogCount.setSignatureVerified("1");

					break;
				case XmlPullParser.START_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						errorInfo = new ErrorInfo();
					} else if ("errorCode".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorCode(xpp.nextText());
					} else if ("errorName".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorName(xpp.nextText());
					}

					if ("count".equalsIgnoreCase(xpp.getName())) {
						// Text that is not an integer is caught and skipped, so count keeps its
						// initial value rather than aborting the whole parse.
						try {
							specifiedBlogCount.setCount(Integer.parseInt(xpp
									.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("sinceId".equalsIgnoreCase(xpp.getName())) {
						specifiedBlogCount.setSinceId(xpp.nextText());
					} else if ("signatureServer".equalsIgnoreCase(xpp.getName())) {
						specifiedBlogCount.setSignatureVerified(xpp.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						specifiedBlogCount.setErrorInfo(errorInfo);
						specifiedBlogCount.setStatus("1");
					}

					break;
				default:
					break;
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return specifiedBlogCount;
	}

	/**
	 * Builds a BlogList: each blogInfo collects meta, extern, media, video, app and web-page
	 * sub-beans as their containers close, then is added to blogInfos when blogInfo itself closes.
	 */
	public static BlogList parseBlogList(String xml) throws IOException {

		if (TextUtils.isEmpty(xml)) {
			return null;
		}

		XmlPullParserFactory factory = null;
		XmlPullParser xpp = null;
		BlogList blogList = null;
		ErrorInfo errorInfo = null;
		BlogInfo blogInfo = null;
		// Created up front and attached only at the blogInfos closing tag; a response with
		// blogInfo entries but no blogInfos wrapper returns no list.
		List<BlogInfo> blogInfos = new ArrayList<BlogInfo>();
		BlogMetaInfo blogMetaInfo = null;
		BlogExternInfo blogExternInfo = null;
		List<MediaInfo> mediaInfos = null;
		MediaInfo mediaInfo = null;
		VideoBlogInfo videoBlogInfo = null;
		AppBlogInfo appBlogInfo = null;
		WebPageBlogInfo webPageBlogInfo = null;

		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					blogList = new BlogList();
					blogList.setStatus("0");
					blogList.setSignatureVerified("1");

					break;
				case XmlPullParser.START_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						errorInfo = new ErrorInfo();
					} else if ("errorCode".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorCode(xpp.nextText());
					} else if ("errorName".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorName(xpp.nextText());
					}

					// A blogCount that fails integer parsing is skipped and the rest of the
					// document is still read.
					if ("blogCount".equalsIgnoreCase(xpp.getName())) {
						try {
							blogList.setBlogCount(Integer.parseInt(xpp
									.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("blogInfo".equalsIgnoreCase(xpp.getName())) {
						// Each blogInfo start tag opens a fresh entry; the sub-bean variables
						// below are replaced when their own start tags appear.
						blogInfo = new BlogInfo();
					} else if ("blogMetaInfo".equalsIgnoreCase(xpp.getName())) {
						blogMetaInfo = new BlogMetaInfo();
					} else if ("objectId".equalsIgnoreCase(xpp.getName())) {
						blogMetaInfo.setObjectId(xpp.nextText());
					} else if ("blogIndex".equalsIgnoreCase(xpp.getName())) {
						blogMetaInfo.setBlogIndex(xpp.nextText());
					} else if ("blogContent".equalsIgnoreCase(xpp.getName())) {
						blogMetaInfo.setBlogContent(xpp.nextText());
					} else if ("blogTitle".equalsIgnoreCase(xpp.getName())) {
						blogMetaInfo.setBlogTitle(xpp.nextText());
					} else if ("blogType".equalsIgnoreCase(xpp.getName())) {
						blogMetaInfo.setBlogType(xpp.nextText());
					} else if ("blogDesc".equalsIgnoreCase(xpp.getName())) {
						blogMetaInfo.setBlogDesc(xpp.nextText());
					} else if ("blogCreatTime".equalsIgnoreCase(xpp.getName())) {
						// The element name read here is blogCreatTime, while the setter used is
						// setBlogCreateTime.
						blogMetaInfo.setBlogCreateTime(xpp.nextText());
					} else if ("blogCreater".equalsIgnoreCase(xpp.getName())) {
						blogMetaInfo.setBlogCreater(xpp.nextText());
					} else if ("blogCreaterUrl".equalsIgnoreCase(xpp.getName())) {
						blogMetaInfo.setBlogCreaterUrl(xpp.nextText());
					} else if ("blogPicUrl".equalsIgnoreCase(xpp.getName())) {
						blogMetaInfo.setBlogPicUrl(xpp.nextText());
					} else if ("ownFlag".equalsIgnoreCase(xpp.getName())) {
						// ownFlag is parsed as an int; bad text leaves the flag unset and parsing
						// continues.
						try {
							blogMetaInfo.setOwnFlag(Integer.parseInt(xpp
									.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("viewTimes".equalsIgnoreCase(xpp.getName())) {
						blogMetaInfo.setViewTimes(xpp.nextText());
					} else if ("commentTimes".equalsIgnoreCase(xpp.getName())) {
						blogMetaInfo.setCommentTimes(xpp.nextText());
					} else if ("blogExternInfo".equalsIgnoreCase(xpp.getName())) {
						blogExternInfo = new BlogExternInfo();
					} else if ("collectionFlag".equalsIgnoreCase(xpp.getName())) {
						try {
							blogExternInfo.setCollectionFlag(Integer
									.parseInt(xpp.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("comeFrom".equalsIgnoreCase(xpp.getName())) {
						blogExternInfo.setComeFrom(xpp.nextText());
					} else if ("mediaInfos".equalsIgnoreCase(xpp.getName())) {
						// A new media list for each mediaInfos block, so every blog gets its own
						// list instead of sharing one.
						mediaInfos = new ArrayList<MediaInfo>();
					} else if ("mediaInfo".equalsIgnoreCase(xpp.getName())) {
						mediaInfo = new MediaInfo();
					} else if ("mediaId".equalsIgnoreCase(xpp.getName())) {
						mediaInfo.setMediaId(xpp.nextText());
					} else if ("mediaUrl".equalsIgnoreCase(xpp.getName())) {
						mediaInfo.setMediaUrl(xpp.nextText());
					} else if ("mediaType".equalsIgnoreCase(xpp.getName())) {
						// mediaType is numeric; text that does not parse is skipped the same way
						// as the other int fields.
						try {
							mediaInfo.setMediaType(Integer.parseInt(xpp
									.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("videoBlogInfo".equalsIgnoreCase(xpp.getName())) {
						videoBlogInfo = new VideoBlogInfo();
					} else if ("thirdPartyVideoType".equalsIgnoreCase(xpp
							.getName())) {
						try {
							videoBlogInfo.setThirdPartyVideoType(Integer
									.parseInt(xpp.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("thirdVideoExtvalue".equalsIgnoreCase(xpp
							.getName())) {
						videoBlogInfo.setThirdVideoExtvalue(xpp.nextText());
					} else if ("videoName".equalsIgnoreCase(xpp.getName())) {
						videoBlogInfo.setVideoName(xpp.nextText());
					} else if ("appBlogInfo".equalsIgnoreCase(xpp.getName())) {
						appBlogInfo = new AppBlogInfo();
					} else if ("appFlag".equalsIgnoreCase(xpp.getName())) {
						try {
							appBlogInfo.setAppFlag(Integer.parseInt(xpp
									.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("appName".equalsIgnoreCase(xpp.getName())) {
						appBlogInfo.setAppName(xpp.nextText());
					} else if ("appUrl".equalsIgnoreCase(xpp.getName())) {
						appBlogInfo.setAppUrl(xpp.nextText());
					} else if ("appId".equalsIgnoreCase(xpp.getName())) {
						appBlogInfo.setAppId(xpp.nextText());
					} else if ("webPageBlogInfo"
							.equalsIgnoreCase(xpp.getName())) {
						webPageBlogInfo = new WebPageBlogInfo();
					} else if ("webUrl".equalsIgnoreCase(xpp.getName())) {
						webPageBlogInfo.setWebUrl(xpp.nextText());
					} else if ("signatureServer".equalsIgnoreCase(xpp.getName())) {
						blogList.setSignatureVerified(xpp.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						blogList.setErrorInfo(errorInfo);
						blogList.setStatus("1");
					} else if ("blogMetaInfo".equalsIgnoreCase(xpp.getName())) {
						blogInfo.setBlogMetaInfo(blogMetaInfo);
					} else if ("blogExternInfo".equalsIgnoreCase(xpp.getName())) {
						blogInfo.setBlogExternInfo(blogExternInfo);
					} else if ("mediaInfo".equalsIgnoreCase(xpp.getName())) {
						// A mediaInfo is added to the media list only when it closes, after
						// mediaId, mediaUrl and mediaType have been read.
						mediaInfos.add(mediaInfo);
					} else if ("mediaInfos".equalsIgnoreCase(xpp.getName())) {
						blogInfo.setMediaInfos(mediaInfos);
					} else if ("videoBlogInfo".equalsIgnoreCase(xpp.getName())) {
						blogInfo.setVideoBlogInfo(videoBlogInfo);
					} else if ("appBlogInfo".equalsIgnoreCase(xpp.getName())) {
						blogInfo.setAppBlogInfo(appBlogInfo);
					} else if ("webPageBlogInfo"
							.equalsIgnoreCase(xpp.getName())) {
						blogInfo.setWebPageBlogInfo(webPageBlogInfo);
					} else if ("blogInfo".equalsIgnoreCase(xpp.getName())) {
						// Trace: blogInfo opens, blogMetaInfo closes and attaches, mediaInfos
						// closes and attaches, then blogInfo closes and lands in this list.
						blogInfos.add(blogInfo);
					} else if ("blogInfos".equalsIgnoreCase(xpp.getName())) {
						blogList.setBlogInfos(blogInfos);
					}

					break;
				default:
					break;
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return blogList;
	}

	/**
	 * Reads a StatusInfo that has only status and signatureServer, with a status element
	 * overwriting the "0" default.
	 */
	public static StatusInfo parseStatusInfo(String xml) throws IOException {

		if (TextUtils.isEmpty(xml)) {
			return null;
		}

		XmlPullParserFactory factory = null;
		XmlPullParser xpp = null;
		StatusInfo statusInfo = null;
		ErrorInfo errorInfo = null;

		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					statusInfo = new StatusInfo();
					statusInfo.setStatus("0");
					statusInfo.setSignatureVerified("1");

					break;
				case XmlPullParser.START_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						errorInfo = new ErrorInfo();
					} else if ("errorCode".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorCode(xpp.nextText());
					} else if ("errorName".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorName(xpp.nextText());
					}

					if ("status".equalsIgnoreCase(xpp.getName())) {
						// Stored as raw text; a later errorPage close still replaces it with "1".
						statusInfo.setStatus(xpp.nextText());
					} else if ("signatureServer".equalsIgnoreCase(xpp.getName())) {
						statusInfo.setSignatureVerified(xpp.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						statusInfo.setErrorInfo(errorInfo);
						statusInfo.setStatus("1");
					}

					break;
				default:
					break;
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusInfo;
	}

	/**
	 * Reads a ShareResultInfo; here the status element feeds the integer result, and the status
	 * field keeps only the error convention.
	 */
	public static ShareResultInfo parseShareResultInfo(String xml)
			throws IOException {

		if (TextUtils.isEmpty(xml)) {
			return null;
		}

		XmlPullParserFactory factory = null;
		XmlPullParser xpp = null;
		ShareResultInfo shareResultInfo = null;
		ErrorInfo errorInfo = null;

		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					shareResultInfo = new ShareResultInfo();
					shareResultInfo.setStatus("0");
					shareResultInfo.setSignatureVerified("1");

					break;
				case XmlPullParser.START_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						errorInfo = new ErrorInfo();
					} else if ("errorCode".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorCode(xpp.nextText());
					} else if ("errorName".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorName(xpp.nextText());
					}

					if ("status".equalsIgnoreCase(xpp.getName())) {
						// Unlike parseStatusInfo, the status text goes to setResult as an int, so
						// setStatus changes only at START_DOCUMENT or errorPage.
						try {
							shareResultInfo.setResult(Integer.parseInt(xpp
									.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("objectId".equalsIgnoreCase(xpp.getName())) {
						// objectId in this response is stored as the blog id of the share result.
						shareResultInfo.setBlogId(xpp.nextText());
					} else if ("signatureServer".equalsIgnoreCase(xpp.getName())) {
						shareResultInfo.setSignatureVerified(xpp.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						shareResultInfo.setErrorInfo(errorInfo);
						shareResultInfo.setStatus("1");
					}

					break;
				default:
					break;
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return shareResultInfo;
	}

	/**
	 * Reads a ForwardBlogResult whose only payload is an integer result taken from the status
	 * element.
	 */
	public static ForwardBlogResult parseForwardBlogResult(String xml)
			throws IOException {

		if (TextUtils.isEmpty(xml)) {
			return null;
		}

		XmlPullParserFactory factory = null;
		XmlPullParser xpp = null;
		ForwardBlogResult forwardBlogResult = null;
		ErrorInfo errorInfo = null;

		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					forwardBlogResult = new ForwardBlogResult();
					forwardBlogResult.setStatus("0");
					forwardBlogResult.setSignatureVerified("1");

					break;
				case XmlPullParser.START_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						errorInfo = new ErrorInfo();
					} else if ("errorCode".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorCode(xpp.nextText());
					} else if ("errorName".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorName(xpp.nextText());
					}

					if ("status".equalsIgnoreCase(xpp.getName())) {
						// A status that is not an integer is caught, so result keeps its initial
						// value while signatureServer and errors are still read.
						try {
							forwardBlogResult.setResult(Integer.parseInt(xpp
									.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("signatureServer".equalsIgnoreCase(xpp.getName())) {
						forwardBlogResult.setSignatureVerified(xpp.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						forwardBlogResult.setErrorInfo(errorInfo);
						forwardBlogResult.setStatus("1");
					}

					break;
				default:
					break;
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return forwardBlogResult;
	}

	/**
	 * Reads a DelBlogCommentResult in the same way as parseForwardBlogResult: status text becomes
	 * the integer result.
	 */
	public static DelBlogCommentResult parseDelBlogCommentResult(String xml)
			throws IOException {

		if (TextUtils.isEmpty(xml)) {
			return null;
		}

		XmlPullParserFactory factory = null;
		XmlPullParser xpp = null;
		DelBlogCommentResult delBlogCommentResult = null;
		ErrorInfo errorInfo = null;

		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					delBlogCommentResult = new DelBlogCommentResult();
					delBlogCommentResult.setStatus("0");
					delBlogCommentResult.setSignatureVerified("1");

					break;
				case XmlPullParser.START_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						errorInfo = new ErrorInfo();
					} else if ("errorCode".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorCode(xpp.nextText());
					} else if ("errorName".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorName(xpp.nextText());
					}

					if ("status".equalsIgnoreCase(xpp.getName())) {
						try {
							// Failure to parse the status number is caught, and parsing continues
							// with the next event.
							delBlogCommentResult.setResult(Integer.parseInt(xpp
									.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("signatureServer".equalsIgnoreCase(xpp.getName())) {
						delBlogCommentResult.setSignatureVerified(xpp.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						delBlogCommentResult.setErrorInfo(errorInfo);
						delBlogCommentResult.setStatus("1");
					}

					break;
				default:
					break;
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return delBlogCommentResult;
	}

	/**
	 * Builds a CommentList from commentDefault entries, each holding content, an integer order
	 * from commentSeq and a type string.
	 */
	public static CommentList parseCommentList(String xml) throws IOException {

		if (TextUtils.isEmpty(xml)) {
			return null;
		}

		XmlPullParserFactory factory = null;
		XmlPullParser xpp = null;
		CommentList commentList = null;
		ErrorInfo errorInfo = null;
		CommentInfo commentInfo = null;
		// Filled as each commentDefault closes and attached only when commentDefaults closes.
		List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();

		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					commentList = new CommentList();
					commentList.setStatus("0");
					commentList.setSignatureVerified("1");

					break;
				case XmlPullParser.START_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						errorInfo = new ErrorInfo();
					} else if ("errorCode".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorCode(xpp.nextText());
					} else if ("errorName".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorName(xpp.nextText());
					}

					if ("commentDefault".equalsIgnoreCase(xpp.getName())) {
						// Each commentDefault start tag opens a new CommentInfo; content,
						// commentSeq and commentType after it are written to that entry.
						commentInfo = new CommentInfo();
					} else if ("content".equalsIgnoreCase(xpp.getName())) {
						commentInfo.setContent(xpp.nextText());
					} else if ("commentSeq".equalsIgnoreCase(xpp.getName())) {
						try {
							// commentSeq becomes the entry's order; non-numeric text leaves the
							// order unset but keeps the entry.
							commentInfo.setOrder(Integer
									.parseInt(xpp.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("commentType".equalsIgnoreCase(xpp.getName())) {
						commentInfo.setType(xpp.nextText());
					} else if ("signatureServer".equalsIgnoreCase(xpp.getName())) {
						commentList.setSignatureVerified(xpp.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						commentList.setErrorInfo(errorInfo);
						commentList.setStatus("1");
					} else if ("commentDefault".equalsIgnoreCase(xpp.getName())) {
						// The entry is appended at its closing tag, so list order follows document
						// order.
						commentInfos.add(commentInfo);
					} else if ("commentDefaults".equalsIgnoreCase(xpp.getName())) {
						commentList.setCommentList(commentInfos);
					}

					break;
				default:
					break;
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return commentList;
	}

	/**
	 * Builds a DesignCommentList from commentShow entries and keeps commentsCount as text rather
	 * than parsing it.
	 */
	public static DesignCommentList parseDesignCommentList(String xml)
			throws IOException {

		if (TextUtils.isEmpty(xml)) {
			return null;
		}

		XmlPullParserFactory factory = null;
		XmlPullParser xpp = null;
		DesignCommentList commentList = null;
		ErrorInfo errorInfo = null;
		DesignCommentInfo commentInfo = null;
		List<DesignCommentInfo> commentInfos = new ArrayList<DesignCommentInfo>();

		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					commentList = new DesignCommentList();
					commentList.setStatus("0");
					commentList.setSignatureVerified("1");

					break;
				case XmlPullParser.START_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						errorInfo = new ErrorInfo();
					} else if ("errorCode".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorCode(xpp.nextText());
					} else if ("errorName".equalsIgnoreCase(xpp.getName())) {
						errorInfo.setErrorName(xpp.nextText());
					}

					if ("commentsCount".equalsIgnoreCase(xpp.getName())) {
						// Stored as the raw string, so a non-numeric count is kept as is instead
						// of being dropped.
						commentList.setCommentCnt(xpp.nextText());
					} else if ("commentShow".equalsIgnoreCase(xpp.getName())) {
						// Each commentShow opens a new DesignCommentInfo; id, content, user name,
						// profile picture, creation date, resource and commentByme fill it until
						// it closes.
						commentInfo = new DesignCommentInfo();
					} else if ("commentId".equalsIgnoreCase(xpp.getName())) {
						commentInfo.setCommentId(xpp.nextText());
					} else if ("content".equalsIgnoreCase(xpp.getName())) {
						commentInfo.setContent(xpp.nextText());
					} else if ("userName".equalsIgnoreCase(xpp.getName())) {
						commentInfo.setUserName(xpp.nextText());
					} else if ("userProfilePic".equalsIgnoreCase(xpp.getName())) {
						commentInfo.setUserProfilePic(xpp.nextText());
					} else if ("creatDate".equalsIgnoreCase(xpp.getName())) {
						// The element name read here is creatDate, and its text goes to
						// setCreateTime.
						commentInfo.setCreateTime(xpp.nextText());
					} else if ("commentResource"
							.equalsIgnoreCase(xpp.getName())) {
						commentInfo.setCommentResource(xpp.nextText());
					} else if ("commentByme".equalsIgnoreCase(xpp.getName())) {
						try {
							// commentByme is the only numeric field of an entry; bad text is
							// caught and the entry is still added at its closing tag.
							commentInfo.setCommentByme(Integer.parseInt(xpp
									.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("signatureServer".equalsIgnoreCase(xpp.getName())) {
						commentList.setSignatureVerified(xpp.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					if ("errorPage".equalsIgnoreCase(xpp.getName())) {
						commentList.setErrorInfo(errorInfo);
						commentList.setStatus("1");
					} else if ("commentShow".equalsIgnoreCase(xpp.getName())) {
						// Entries are added in document order; the list is handed to the result
						// only at the commentShows closing tag.
						commentInfos.add(commentInfo);
					} else if ("commentShows".equalsIgnoreCase(xpp.getName())) {
						commentList.setCommentList(commentInfos);
					}

					break;
				default:
					break;
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return commentList;
	}
}
