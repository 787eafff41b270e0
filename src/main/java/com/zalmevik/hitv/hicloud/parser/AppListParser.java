/*
 * Parses the XML app-list reply in responseText into an AppListReply and stores it in result. One
 * pull-parser loop reads start tags. List-level tags (count, banner, background, rank rule and
 * errors) fill the reply or errorInfo. An AppList start tag opens a new AppInfo, per-app tags fill
 * it, and its end tag adds it to the list. currentApp, listReply and the inherited inAppList and
 * rootEnded flags carry state from one event to the next. The loop stops at the root end tag or at
 * the end of the document. listReply is created once per instance, so a second call on the same
 * parser adds to the same list.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppListReply;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class AppListParser  extends BaseDataParser  {
	/**
	 * The app being filled between an AppList start tag and its end tag; each AppList start tag
	 * replaces it.
	 */
	AppInfo currentApp;
	/**
	 * Every tag name below is compared with equalsIgnoreCase, so letter case in the reply does not
	 * matter.
	 */
	final String listsTag="AppLists";
	final String itemTag = "AppList";
	final String countTag = "AppNum";
	
	final String idTag="AppId";
	final String gradeTag="AppGrade";
	final String nameTag="AppName";
	final String pictureUrlTag = "AppPictureUrl";
	final String developerTag = "AppDeveloper";
	final String commentsNumTag = "AppCommentsNum";
	final String downloadNumTag="AppDownloadNum";
	final String lastUpdateDateTag="AppLastUpdateDate";
	final String versionTag = "AppVersion";
	final String priceTag = "AppPrice"; 
	final String priceItemIdTag = "AppPriceItemid"; 
	final String storeTypeTag = "AppStoretype";
	final String packageNameTag = "AppPackageName"; 
	final String relatedPicTag = "AppRelatedPic";	
	final String orderedStatusTag = "AppOrderedStatus";
	final String versionCodeTag="appVersionCode"; 
	/**
	 * Both genre_type and appGenre add to the same genres list of the app.
	 */
	final String genreTypeTag="genre_type";
	final String downloadUrlTag="AppDownLoadUrl"; 
	final String md5SignTag="AppMd5Sign";
	final String genreTag="appGenre"; 
	final String sizeTag="appSize";
	final String appUpdateFlagTag="appUpdateFlag"; 
	final String releaseNotesTag="appReleasenotes";
	
	final String highLightStartTag="HighLightStart";
	final String highLightEndTag="HighLightEnd";
	final String playModeTag="AppPlaymode";
	
	/**
	 * AppBannerPic is handled at list level even when it appears inside an AppList, so it sets the
	 * reply's banner and never the app's.
	 */
	final String bannerPicTag="AppBannerPic";
	final String updateFlagTag="updateFlag";
	final String runFlagTag="runFlag";
	final String uninstallFlagTag="uninstallFlag";
	final String manageFlagTag="manageFlag";
	final String rankRuleTag="rankRule";
	/**
	 * parent category name
	 */
	final String parentCategoryNameTag="parentcategoryname";
	/**
	 * category name
	 */
	final String categoryNameTag="categoryname";
	/**
	 * topic name 
	 */
	final String topicNameTag="TopicName";
	/**
	 * background pic
	 */
	final String backgroundPicTag="backGroundPic";
    final String recommendPicTag="RecommendPic";
	final String descTag="AppDesc";
	/**
	 * Created with the parser and handed to result on every path, so empty or failed input gives
	 * an empty reply, not null.
	 */
	AppListReply  listReply  = new AppListReply();
	
	
	/**
	 * Returns nothing; the caller reads result afterwards. Empty responseText sets result to the
	 * empty listReply without parsing.
	 */
	public void parseAppList(){
        if(SDKUtil.isEmpty(responseText)){
			result = listReply;
			return;
		}
		// Declared outside the try so the finally block can close it.
		Reader sr=null;
		try {
		          XmlPullParser  xpp = Xml.newPullParser();
					
					  sr = new StringReader(responseText);

		       
		            xpp.setInput(sr);
		            
		            
		            int eventType = xpp.getEventType();
		            // Holds the last rankRule value read so far, and each app gets the value
		            // current when its end tag arrives. For example, if rankRule 2 appears only
		            // after the first AppList closes, the first app gets 0 and every later app
		            // gets 2.
		            int rankType = 0;
		            while (eventType != XmlPullParser.END_DOCUMENT) {
		            
		                // Once the root end tag has been seen, the loop stops, so nothing after it
		                // is read.
		                if(rootEnded){
		                	break;
		                }
		                // Cleared on every event so a value from an earlier tag is not carried
		                // into this one.
		                text="";
		                switch (eventType) {
		                case XmlPullParser.START_TAG:			
		                	String name = xpp.getName();
		            		// The root and AppLists start tags match here only so they fall
		            		// through with nothing done.
		            		if(name.equalsIgnoreCase("root")){
		            		}else if (name.equalsIgnoreCase("error_code")) {		    
		            			text = xpp.nextText();
		            			text=text!=null?text.trim():"";
		            			// An existing errorInfo is reused, so error_code and error_name
		            			// may come in either order and fill the same object.
		            			errorInfo=errorInfo==null?new ErrorInfo():errorInfo;
		            			errorInfo.setErrorCode(text);
		            		}else if (name.equalsIgnoreCase("error_name")) {
		            			text= xpp.nextText();
		            			text=text!=null?text.trim():"";
		            			errorInfo=errorInfo==null?new ErrorInfo():errorInfo;
		            			errorInfo.setErrorName(text);
		            		}else if(name.equalsIgnoreCase(countTag)){
		                		text=xpp.nextText();
		                		// Empty text leaves the count unset. Text that is not a number
		                		// throws, which ends the whole parse through the catch below with
		                		// only the apps closed so far.
		                		if(!SDKUtil.isEmpty(text)){
		                			listReply.setTotalCount(Integer.parseInt(text));
		                		}
		                		
		                	}else if(name.equalsIgnoreCase(listsTag)){
		                	}else if(name.equalsIgnoreCase(itemTag)){
		                		currentApp=new AppInfo();
		                		// Turns on the per-app block below, so the tags that follow are
		                		// applied to this currentApp.
		                		inAppList=true;
		                	}else if(name.equalsIgnoreCase(rankRuleTag)){
		                		text=xpp.nextText();
		                		if(!SDKUtil.isEmpty(text)){
		                			rankType = Integer.parseInt(text);
		                		}
		                	}else if(name.equalsIgnoreCase(bannerPicTag)){
		                		text= xpp.nextText();
		                		text=text!=null?text.trim():"";
		                		listReply.setBannerPic(text);
		                	}else if(name.equalsIgnoreCase(backgroundPicTag)){
		                		text= xpp.nextText();
		                		text=text!=null?text.trim():"";
		                		listReply.setBackgroundPic(text);
		                	}
		            		
		                	// Runs after the list-level chain for every start tag inside an app.
		                	// No name appears in both chains, so a tag is handled by at most one
		                	// of them.
		                	if(inAppList){
		                		if(name.equalsIgnoreCase(idTag)){
		                    		text=xpp.nextText();
		                    		// Numeric fields are parsed from the untrimmed text. Empty
		                    		// text keeps the AppInfo default, and text with spaces around
		                    		// it, such as " 12", throws and ends the parse.
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.setId(Long.parseLong(text));
		                    		}
		                    	}else if(name.equalsIgnoreCase(gradeTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.setGrade(Integer.parseInt(text));
		                    		}
		                    	}else if(name.equalsIgnoreCase(nameTag)){
		                    		text= xpp.nextText();
		                    		text=text!=null?text.trim():"";
		                    		currentApp.setName(text);
		                    	}else if(name.equalsIgnoreCase(pictureUrlTag)){
		                    		text= xpp.nextText();
		                    	  	text=text!=null?text.trim():"";
		                    		currentApp.setPictureUrl(text);
		                    	}else if(name.equalsIgnoreCase(developerTag)){
		                    		text= xpp.nextText();
		                    		text=text!=null?text.trim():"";
		                    		currentApp.setDeveloper(text);
		                    	}else if(name.equalsIgnoreCase(commentsNumTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.setCommentsNumber(Long.parseLong(text));
		                    		}
		                    	}else if(name.equalsIgnoreCase(downloadNumTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.setDownloadNumber(Long.parseLong(text));
		                    		}
		                    	}else if(name.equalsIgnoreCase(lastUpdateDateTag)){
		                    		text= xpp.nextText();
		                    		text=text!=null?text.trim():"";
		                    		currentApp.setLastUpdateDate(text);
		                    	}else if(name.equalsIgnoreCase(versionTag)){
		                    		text= xpp.nextText();
		                    		text=text!=null?text.trim():"";
		                    		currentApp.setVersion(text);
		                    	}else if(name.equalsIgnoreCase(priceTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.setPrice(Long.parseLong(text));
		                    		}
		                    	}else if(name.equalsIgnoreCase(priceItemIdTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.setPriceItemId(Integer.parseInt(text));
		                    		}
		                    	}else if(name.equalsIgnoreCase(orderedStatusTag)){
		                    		text= xpp.nextText();
		                    		text=text!=null?text.trim():"";
		                    		currentApp.setOrderdStatus(text);
		                    	}else if(name.equalsIgnoreCase(storeTypeTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.setStoreType(Integer.parseInt(text));
		                    		}
		                    	}else if(name.equalsIgnoreCase(packageNameTag)){
		                    		text= xpp.nextText();
		                    		text=text!=null?text.trim():"";
		                    		currentApp.setPackageName(text);
		                    	}else if(name.equalsIgnoreCase(relatedPicTag)){
		                    		text= xpp.nextText();
		                    		text=text!=null?text.trim():"";
		                    		// Each AppRelatedPic adds one screenshot, so an app can have
		                    		// several. An empty element still adds an empty string here,
		                    		// while an empty RecommendPic adds nothing.
		                    		currentApp.getScreenShots().add(text);
		                    	}else if(name.equalsIgnoreCase(versionCodeTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.setVersionCode(Integer.parseInt(text));
		                    		}
		                    	}else if(name.equalsIgnoreCase(genreTypeTag)){
		                    		text= xpp.nextText();
		                    		text=text!=null?text.trim():"";
		                    		currentApp.getGenres().add(text);
		                    	}else if(name.equalsIgnoreCase(genreTag)){
		                    		text= xpp.nextText();
		                    		text=text!=null?text.trim():"";
		                    		currentApp.getGenres().add(text);
		                    	}else if(name.equalsIgnoreCase(downloadUrlTag)){
		                    		text= xpp.nextText();
		                    		text=text!=null?text.trim():"";
		                    		currentApp.setDownloadUrl(text);
		                    	}else if(name.equalsIgnoreCase(md5SignTag)){
		                    		text= xpp.nextText();
		                    		text=text!=null?text.trim():"";
		                    		currentApp.setMd5Sign(text);
		                    	}else if(name.equalsIgnoreCase(sizeTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.setPackageSize(Long.parseLong(text));
		                    		}
		                    	}else if(name.equalsIgnoreCase(appUpdateFlagTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.setUpgradeType(Integer.parseInt(text));
		                    		}
		                    	}else if(name.equalsIgnoreCase(releaseNotesTag)){
		                    		text= xpp.nextText();
		                    		text=text!=null?text.trim():"";
		                    		currentApp.setReleasenote(text);
		                    	}else if(name.equalsIgnoreCase(highLightStartTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.setKeywordStartPos(Integer.parseInt(text));
		                    		}
		                    	}else if(name.equalsIgnoreCase(highLightEndTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.setKeywordEndPos(Integer.parseInt(text));
		                    		}
		                    	}else if(name.equalsIgnoreCase(playModeTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.setPlayMode(Integer.parseInt(text));
		                    		}
		                    	}else if(name.equalsIgnoreCase(updateFlagTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			// Any non-empty value other than "0" counts as true, so
		                    			// "1" or "yes" gives true and "0" gives false. A missing
		                    			// or empty element keeps the default. The three flags
		                    			// below work the same way.
		                    			currentApp.setUpdateFlag(!text.equals("0"));
		                    		}
		                    	}else if(name.equalsIgnoreCase(runFlagTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.setRunFlag(!text.equals("0"));
		                    		}
		                    	}else if(name.equalsIgnoreCase(uninstallFlagTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.setUninstallFlag(!text.equals("0"));
		                    		}
		                    	}else if(name.equalsIgnoreCase(manageFlagTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.setManageFlag(!text.equals("0"));
		                    		}
		                    	}else if(name.equalsIgnoreCase(descTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			// Stored without trimming, unlike name or version.
		                    			currentApp.setDescription(text);
		                    		}
		                    	}else if(name.equalsIgnoreCase(recommendPicTag)){
		                    		text=xpp.nextText();
		                    		if(!SDKUtil.isEmpty(text)){
		                    			currentApp.getScreenShots().add(text);
		                    		}
		                    	}
		                	}
		                    break;
		                // The END_TAG of each leaf element read with nextText is passed over by
		                // the next() call, so only container end tags such as AppList and root
		                // reach here.
		                case XmlPullParser.END_TAG:			
		            		String tag=xpp.getName();
		            		if(tag.equalsIgnoreCase(itemTag)){
		            			// Stamps the current rankType on the app, adds the app to the
		            			// list, and clears inAppList so later tags outside an app do not
		            			// write into currentApp.
		            			currentApp.setRankType(rankType);
		            			listReply.getList().add(currentApp);
		            			inAppList=false;
		            		}else if(tag.equalsIgnoreCase("root")){
		            			rootEnded=true;
		            		}
		                	
		                    
		                   
		                    break;
		                default:
		                    break;
		                }
		                
		                eventType = xpp.next();
		            } //while  

			 
		    }
			catch(Exception ex){
				ex.printStackTrace();
				SDKUtil.log("DataParser", "error in parse data");
			}
			finally{
				try {
					if(sr!=null){
						sr.close();
					}
					
				} catch (IOException e) {
					e.printStackTrace();
					SDKUtil.log("DataParser", "error in parse data");
				}
			}
		// Set whether or not parsing succeeded, so result always holds the list built up to the
		// point where it stopped.
		result = listReply;
	}
}
