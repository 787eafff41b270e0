/*
 * Turns XML response strings from a cloud storage service into result beans, with one static
 * method per response type, each reading the text once with an XmlPullParser. Every method follows
 * the same pattern. At the start of the document it creates its result with status "0" and
 * signatureVerified "1". Start tags then create nested beans or copy element text into fields, and
 * end tags attach finished nested beans to their parent. An errorPage block yields an ErrorInfo
 * and sets status to "1", and signatureServer text replaces the default signature flag. The
 * methods keep only local variables, so no state passes from one call to the next.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.storage.AlarmInfo;
import com.zalmevik.hitv.hicloud.bean.storage.DirInfo;
import com.zalmevik.hitv.hicloud.bean.storage.DiskUsageInfo;
import com.zalmevik.hitv.hicloud.bean.storage.DownUrlInfo;
import com.zalmevik.hitv.hicloud.bean.storage.FileBaseInfo;
import com.zalmevik.hitv.hicloud.bean.storage.FileCountInfo;
import com.zalmevik.hitv.hicloud.bean.storage.FileCountInfos;
import com.zalmevik.hitv.hicloud.bean.storage.FileDetailInfo;
import com.zalmevik.hitv.hicloud.bean.storage.FileExternInfo;
import com.zalmevik.hitv.hicloud.bean.storage.FileInfo;
import com.zalmevik.hitv.hicloud.bean.storage.FileList;
import com.zalmevik.hitv.hicloud.bean.storage.FileMediaInfo;
import com.zalmevik.hitv.hicloud.bean.storage.FolderBaseInfo;
import com.zalmevik.hitv.hicloud.bean.storage.MemoryInfo;
import com.zalmevik.hitv.hicloud.bean.storage.StatusInfo;
import com.zalmevik.hitv.hicloud.bean.storage.UpdateInfo;
import com.zalmevik.hitv.hicloud.bean.storage.UploadMetaInfo;
import com.zalmevik.hitv.hicloud.bean.storage.UploaderInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XML响应被解析为java对象
 */
public class XmlResponseParser2 {

    // **********磁盘空间查询******************
    public static DiskUsageInfo parseDiskUsageInfo(final String xmlStr)
            throws IOException {
        // Parses a disk usage response. Null or empty input returns null. Otherwise it returns
        // whatever was built before the end of the document, or null after any exception.
        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }
        DiskUsageInfo info = null;
        ErrorInfo errorBean = null;
        // One list collects every memInfo in document order. It is handed to the result only when
        // a memInfos end tag arrives, so if no memInfos end tag appears, the result's memory list
        // is never set even though entries were read.
        List<MemoryInfo> memberList = new ArrayList<MemoryInfo>();
        MemoryInfo memBean = null;
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            // Namespace awareness makes getName return the local name, so a prefixed tag such as
            // x:memTotal still matches the plain names below; equalsIgnoreCase also lets MEMTOTAL
            // match.
            factory.setNamespaceAware(true);
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlStr));
            // The first event is START_DOCUMENT, which creates the result before any tag is seen;
            // every later branch that writes to info relies on that having happened.
            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                    // These defaults stand unless the response overrides them: status becomes "1"
                    // after an errorPage, and signatureVerified takes the signatureServer text if
                    // that tag is present.
                    info = new DiskUsageInfo();
                    info.setStatus("0");
                    info.setSignatureVerified("1");
                    break;
                // Elements read with nextText leave the parser on their own end tag, and the
                // next() at the bottom of the loop moves past it. So only container elements such
                // as errorPage, memInfo and memInfos ever reach this branch.
                case XmlPullParser.END_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        // errorBean is the object created at the errorPage start tag and filled by
                        // errorCode and errorName inside it.
                        info.setErrorInfo(errorBean);
                        info.setStatus("1");
                    } else if ("memInfo".equalsIgnoreCase(parser.getName())) {
                        // memBean is appended by reference at each memInfo end. Each memInfo start
                        // tag creates a new object, so two blocks give two distinct entries.
                        memberList.add(memBean);
                    } else if ("memInfos".equalsIgnoreCase(parser.getName())) {
                       info.setMemoryInfos(memberList);
                    }
                    break;
                case XmlPullParser.START_TAG:
                    // errorCode and errorName write into errorBean, so they must follow an
                    // errorPage start tag. Otherwise the null bean throws, and the outer catch
                    // ends parsing.
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        errorBean = new ErrorInfo();
                    }

                    if ("errorCode".equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorCode(parser.nextText());
                    } else if ("errorName"
                            .equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorName(parser.nextText());
                    }

                    if ("memTotal".equalsIgnoreCase(parser.getName())) {
                        // parseLong has no local catch here. A value such as "12.5" or empty text
                        // throws, and the outer catch stops the loop and discards the result.
                        info.setMemTotal(Long.parseLong(parser
                                .nextText()));
                    } else if ("memUsed"
                            .equalsIgnoreCase(parser.getName())) {
                        info.setMemUsed(Long.parseLong(parser
                                .nextText()));
                    } else if ("memFree"
                            .equalsIgnoreCase(parser.getName())) {
                        info.setMemFree(Long.parseLong(parser
                                .nextText()));
                    } else if ("memInfo".equalsIgnoreCase(parser.getName())) {
                        // memInfo creates the bean that the following fileType and typeUsed tags
                        // fill, so those two tags must lie inside a memInfo block.
                        memBean = new MemoryInfo();
                    } else if ("fileType".equalsIgnoreCase(parser.getName())) {
                        memBean.setFileType(parser.nextText());
                    } else if ("typeUsed".equalsIgnoreCase(parser.getName())) {
                        memBean.setTypeUsed(Long.parseLong(parser
                                .nextText()));
                    }else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                    	// signatureServer text replaces the default "1" as given. If the tag is
                    	// absent, the default stays.
                    	info.setSignatureVerified(parser.nextText());
                	}
                    break;

                default:
                    break;
                }
                // next() advances one event. After a nextText call, this step skips the end tag
                // that nextText stopped on.
                eventCode = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    // **********目录信息******************
    public static DirInfo parseDirInfo(final String xmlStr)
            throws IOException {
        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }
        DirInfo info = null;
        ErrorInfo errorBean = null;
        // Unlike parseDiskUsageInfo, the catch below keeps info. A failure partway through returns
        // whatever was filled so far rather than null.
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlStr));
            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                    // Same defaults as the other methods: status "0" and signatureVerified "1"
                    // until the response says otherwise.
                    info = new DirInfo();
                    info.setStatus("0");
                    info.setSignatureVerified("1");
                    break;
                case XmlPullParser.END_TAG:
                    // Only errorPage is handled at end tags here, because this response has no
                    // nested beans to attach.
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        info.setErrorInfo(errorBean);
                        info.setStatus("1");
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        errorBean = new ErrorInfo();
                    }

                    if ("errorCode".equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorCode(parser.nextText());
                    } else if ("errorName"
                            .equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorName(parser.nextText());
                    }

                    if ("count".equalsIgnoreCase(parser.getName())) {
                        // A non-integer count is caught here and the count stays at the bean's
                        // default. nextText has already consumed the text, so the loop continues
                        // normally.
                        try {
                        info.setCount(Integer
                                .parseInt(parser.nextText()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                    	info.setSignatureVerified(parser.nextText());
                	}
                    break;

                default:
                    break;
                }
                eventCode = parser.next();
            }
        } catch (Exception e) {
            // info is not cleared here. For example, malformed XML after a count of 5 returns a
            // DirInfo holding count 5 and status "0".
            e.printStackTrace();
        }
        return info;
    }

	
	 // **********更新索引信息******************
    public static UpdateInfo parseUpdateInfo(final String xmlStr)
            throws IOException {
        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }
        // Result for the index update response. Its status can come from three places: the "0"
        // default, the "1" set when an errorPage closes, or a status tag.
        UpdateInfo info = null;
        ErrorInfo errorBean = null;
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlStr));
            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                    info = new UpdateInfo();
                    info.setStatus("0");
                    info.setSignatureVerified("1");
                    break;
                case XmlPullParser.END_TAG:
                    // The "1" set here can be replaced by a status tag read later. For example,
                    // errorPage followed by status "0" leaves the final status at "0", because the
                    // last write in document order wins.
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        info.setErrorInfo(errorBean);
                        info.setStatus("1");
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        errorBean = new ErrorInfo();
                    }

                    if ("errorCode".equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorCode(parser.nextText());
                    } else if ("errorName"
                            .equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorName(parser.nextText());
                    }

                    // status text is stored exactly as sent, with no check that it is "0" or "1".
                    if ("status".equalsIgnoreCase(parser.getName())) {
                        info.setStatus(parser.nextText());
                    } else if ("catId".equalsIgnoreCase(parser.getName())) {
                        info.setId(parser.nextText());
                    }else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                    	info.setSignatureVerified(parser.nextText());
                	}
                    break;

                default:
                    break;
                }
                eventCode = parser.next();
            }
        } catch (Exception e) {
            // The partial UpdateInfo is returned after any failure, so a caller cannot tell a
            // truncated response from a complete one by a null check.
            e.printStackTrace();
        }
        return info;
    }

    // **********文件详细信息******************
    public static FileDetailInfo parseFileDetailInfo(final String xmlStr)
            throws IOException {
        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }
        // Result for a single file's detail response. Only fileType is parsed to a number; the
        // time fields go through SDKUtil.convertTime; everything else is kept as raw text.
        FileDetailInfo info = null;
        ErrorInfo errorBean = null;
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlStr));
            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                    info = new FileDetailInfo();
                    info.setStatus("0");
                    info.setSignatureVerified("1");
                    break;
                case XmlPullParser.END_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        info.setErrorInfo(errorBean);
                        info.setStatus("1");
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        errorBean = new ErrorInfo();
                    }

                    if ("errorCode".equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorCode(parser.nextText());
                    } else if ("errorName"
                            .equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorName(parser.nextText());
                    }

                    // fileLocation, fileSize and uploadMethod are stored as the raw strings, so
                    // fileSize is not checked to be numeric here.
                    if ("fileLocation".equalsIgnoreCase(parser.getName())) {
                        info.setFileLocation(parser.nextText());
                    } else if ("fileSize"
                            .equalsIgnoreCase(parser.getName())) {
                        info.setFileSize(parser.nextText());
                    } else if ("fileType"
                            .equalsIgnoreCase(parser.getName())) {
                        // A non-integer fileType is caught locally, leaving that field unset while
                        // the remaining tags are still read.
                        try {
                        info.setFileType(Integer.parseInt(parser.nextText()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("updateTime"
                            .equalsIgnoreCase(parser.getName())) {
                        // The three time fields pass through SDKUtil.convertTime. Nothing here
                        // catches an exception from it, so one would end parsing and the partial
                        // result would be returned.
                        info.setUpdateTime(SDKUtil.convertTime(parser.nextText()));
                    } else if ("creatTime"
                            .equalsIgnoreCase(parser.getName())) {
                        // The tag is matched as creatTime, and its text is stored through
                        // setCreateTime.
                        info.setCreateTime(SDKUtil.convertTime(parser.nextText()));
                    } else if ("uploaderTime"
                            .equalsIgnoreCase(parser.getName())) {
                        info.setUploaderTime(SDKUtil.convertTime(parser.nextText()));
                    } else if ("uploadMethod"
                            .equalsIgnoreCase(parser.getName())) {
                        info.setUploadMethod(parser.nextText());
                    }else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                    	info.setSignatureVerified(parser.nextText());
                	}
                    break;

                default:
                    break;
                }
                eventCode = parser.next();
            }
        } catch (Exception e) {
            // As in the other methods after parseDiskUsageInfo, the exception is only printed and
            // the bean built so far is returned.
            e.printStackTrace();
        }
        return info;
    }

    // **********修改文件******************
    public static UpdateInfo parseObjectUpdateInfo(final String xmlStr)
            throws IOException {
        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }
        // Builds the same UpdateInfo shape as parseUpdateInfo. The id comes from objectId instead
        // of catId, and status follows the same last-write-wins order.
        UpdateInfo info = null;
        ErrorInfo errorBean = null;
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlStr));
            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                    info = new UpdateInfo();
                    info.setStatus("0");
                    info.setSignatureVerified("1");
                    break;
                case XmlPullParser.END_TAG:
                    // An errorPage closing before a status tag is overridden by that tag, the same
                    // as in parseUpdateInfo.
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        info.setErrorInfo(errorBean);
                        info.setStatus("1");
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        errorBean = new ErrorInfo();
                    }

                    if ("errorCode".equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorCode(parser.nextText());
                    } else if ("errorName"
                            .equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorName(parser.nextText());
                    }

                    if ("status".equalsIgnoreCase(parser.getName())) {
                        info.setStatus(parser.nextText());
                    } else if ("objectId".equalsIgnoreCase(parser.getName())) {
                        // objectId is stored through setId, the same field parseUpdateInfo fills
                        // from catId.
                        info.setId(parser.nextText());
                    }else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                    	info.setSignatureVerified(parser.nextText());
                	}
                    break;

                default:
                    break;
                }
                eventCode = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    // **********按类型统计文件个数******************
    public static FileCountInfos parseFileCountInfos(final String xmlStr)
            throws IOException {
        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }
        FileCountInfos info = null;
        ErrorInfo errorBean = null;
        // Entries collect here in document order and reach the result only at the fileCountInfos
        // end tag. fileCountInfo holds the entry currently open.
        List<FileCountInfo> fileCountInfoList = new ArrayList<FileCountInfo>();
        FileCountInfo fileCountInfo = null;
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlStr));
            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                    info = new FileCountInfos();
                    info.setStatus("0");
                    info.setSignatureVerified("1");
                    break;
                case XmlPullParser.END_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        info.setErrorInfo(errorBean);
                        info.setStatus("1");
                    } else if ("fileCountInfo".equalsIgnoreCase(parser.getName())) {
                        // The current entry is appended at each fileCountInfo end tag. The start
                        // tag creates a new object each time, so entries stay distinct.
                        fileCountInfoList.add(fileCountInfo);
                    } else if ("fileCountInfos".equalsIgnoreCase(parser.getName())) {
                        // The whole list is attached at once. For example, three fileCountInfo
                        // blocks inside fileCountInfos give a list of three entries.
                        info.setFileCountInfos(fileCountInfoList);
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        errorBean = new ErrorInfo();
                    }

                    if ("errorCode".equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorCode(parser.nextText());
                    } else if ("errorName"
                            .equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorName(parser.nextText());
                    }
                    
                    if ("fileCountInfo".equalsIgnoreCase(parser.getName())) {
                        // fileCountInfo must open before its fileType and fileCount children,
                        // because those write into this object.
                        fileCountInfo = new FileCountInfo();
                    } else if ("fileType".equalsIgnoreCase(parser.getName())) {
                    	try {
                        // Java evaluates the argument, so nextText runs, before it checks the call
                        // target. A fileType outside any fileCountInfo therefore consumes its text
                        // and then throws a NullPointerException, which this catch absorbs so
                        // parsing continues.
                        fileCountInfo.setFileType(Integer.parseInt(parser.nextText()));
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    } else if ("fileCount".equalsIgnoreCase(parser.getName())) {
                    	try {
                        // A bad number, or a null current entry, is caught here in the same way,
                        // and the entry's count stays at its default.
                        fileCountInfo.setFileCount(Integer.parseInt(parser
                                .nextText()));
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    }  else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                    	// signatureServer writes to the top-level result, not to the current
                    	// entry.
                    	info.setSignatureVerified(parser.nextText());
                	}

                    break;

                default:
                    break;
                }
                eventCode = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
    
 // **********获取文件个数******************
    public static FileCountInfo parseFileCountInfo(final String xmlStr)
            throws IOException {
        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }
        // Same layout as parseFileCountInfos, but for one count stored directly on the top-level
        // result, with no list or nested entries.
        FileCountInfo info = null;
        ErrorInfo errorBean = null;
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlStr));
            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                    info = new FileCountInfo();
                    info.setStatus("0");
                    info.setSignatureVerified("1");
                    break;
                case XmlPullParser.END_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        info.setErrorInfo(errorBean);
                        info.setStatus("1");
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        errorBean = new ErrorInfo();
                    }

                    if ("errorCode".equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorCode(parser.nextText());
                    } else if ("errorName"
                            .equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorName(parser.nextText());
                    }
                    
                    if ("fileCount".equalsIgnoreCase(parser.getName())) {
                    	try {
                        // A non-integer fileCount is caught here, leaving the count unset while
                        // status and signatureVerified are still read.
                        info.setFileCount(Integer.parseInt(parser
                                .nextText()));
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    }  else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                    	info.setSignatureVerified(parser.nextText());
                	}

                    break;

                default:
                    break;
                }
                eventCode = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    // **********获取文件下载URL******************
    public static DownUrlInfo parseDownUrlInfo(final String xmlStr)
            throws IOException {
        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }
        // Result for the download URL response. The URL text is stored as given.
        DownUrlInfo info = null;
        ErrorInfo errorBean = null;
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlStr));
            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                    info = new DownUrlInfo();
                    info.setStatus("0");
                    info.setSignatureVerified("1");
                    break;
                case XmlPullParser.END_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        info.setErrorInfo(errorBean);
                        info.setStatus("1");
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        errorBean = new ErrorInfo();
                    }

                    if ("errorCode".equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorCode(parser.nextText());
                    } else if ("errorName"
                            .equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorName(parser.nextText());
                    }
                    
                    if ("fileDownloadUrl".equalsIgnoreCase(parser.getName())) {
                        // fileDownloadUrl is stored through setFileUrl. If several appear, the
                        // last one read is kept.
                        info.setFileUrl(parser.nextText());
                    } else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                    	info.setSignatureVerified(parser.nextText());
                	}
                    break;

                default:
                    break;
                }
                eventCode = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    // **********获取文件索引******************
    public static FileList parseFileList(final String xmlStr)
            throws IOException {
        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }
        FileList info = null;
        ErrorInfo errorBean = null;
        // Each FileInfo is assembled from nested blocks. These locals hold the block currently
        // open and are reused from one objectInfo to the next.
        List<FileInfo> fileInfoList = new ArrayList<FileInfo>();
        FileInfo fileInfo = null;
        FileBaseInfo baseInfo = null;
        FolderBaseInfo folderbaseInfo = null;
        List<FileMediaInfo> mediaList = null;
        FileMediaInfo mediaMemBean = null;
        FileExternInfo fileExterInfo = null;
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlStr));
            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                    info = new FileList();
                    info.setStatus("0");
                    info.setSignatureVerified("1");
                    break;
                case XmlPullParser.END_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        info.setErrorInfo(errorBean);
                        info.setStatus("1");
                    } else if ("fileBaseInfo".equalsIgnoreCase(parser.getName())) {
                    	// Attaching on end tags requires every child block to lie inside
                    	// objectInfo, after its start tag has created fileInfo.
                    	fileInfo.setFileBaseInfo(baseInfo);
                    } else if ("catBaseInfo".equalsIgnoreCase(parser.getName())) {
                    	// Blocks are attached only at their end tags, so an objectInfo with no
                    	// catBaseInfo gets none, even though folderbaseInfo still holds the
                    	// previous object's block.
                    	fileInfo.setFolderBaseInfo(folderbaseInfo);
                    }else if ("mediaInfo".equalsIgnoreCase(parser.getName())) {
                    	// mediaInfo needs an enclosing mediaInfos start tag, which created
                    	// mediaList. Without one, the null list throws and parsing stops with the
                    	// partial result.
                    	mediaList.add(mediaMemBean);
                    } else if ("mediaInfos".equalsIgnoreCase(parser.getName())) {
                    	// The list attached here is the one created at this block's mediaInfos
                    	// start tag, so each object gets its own media list.
                    	fileInfo.setMediaInfos(mediaList);
                    } else if ("fileExternInfo".equalsIgnoreCase(parser.getName())) {
                    	fileInfo.setFileExternInfo(fileExterInfo);
                    }else if ("objectInfo".equalsIgnoreCase(parser.getName())) {
                    	// The finished FileInfo is appended by reference. Since objectInfo's start
                    	// tag made a new object, earlier entries are not changed by later blocks.
                    	fileInfoList.add(fileInfo);
                    } else if ("objectInfos".equalsIgnoreCase(parser.getName())) {
                        // The list reaches the result only at the objectInfos end tag. For
                        // example, two objectInfo blocks inside objectInfos give a list of two
                        // FileInfo objects in document order.
                        info.setFileInfos(fileInfoList);
                    }
                    
                    break;
                case XmlPullParser.START_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        errorBean = new ErrorInfo();
                    }

                    if ("errorCode".equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorCode(parser.nextText());
                    } else if ("errorName"
                            .equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorName(parser.nextText());
                    } else if ("objectCount".equalsIgnoreCase(parser.getName())) {
                    	try {
                        info.setFileCount(Integer.parseInt(parser
                                .nextText()));
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    } else if ("objectInfo".equalsIgnoreCase(parser.getName())) {
                    	// A new FileInfo opens here. objectType, objectMetaId, objectId and catId
                    	// must come after it, inside the same objectInfo.
                    	fileInfo = new FileInfo();
                    } else if ("objectType".equalsIgnoreCase(parser.getName())) {
                    	fileInfo.setObjectType(parser.nextText());
                    } else if ("objectMetaId".equalsIgnoreCase(parser.getName())) {
                    	fileInfo.setObjectMetaId(parser.nextText());
                    } else if ("objectId".equalsIgnoreCase(parser.getName())) {
                    	fileInfo.setObjectId(parser.nextText());
                    } else if ("catId".equalsIgnoreCase(parser.getName())) {
                    	fileInfo.setFolderId(parser.nextText());
                    } else if ("fileBaseInfo".equalsIgnoreCase(parser.getName())) {
                    	// fileMeta, fileType and filePicUrl write into this FileBaseInfo, so they
                    	// must appear inside a fileBaseInfo block.
                    	baseInfo = new FileBaseInfo();
                    } else if ("fileMeta".equalsIgnoreCase(parser.getName())) {
                    	baseInfo.setFielMeta(parser.nextText());
                    } else if ("fileType".equalsIgnoreCase(parser.getName())) {
                    	// In this response fileType stays a string on FileBaseInfo, while
                    	// parseFileDetailInfo and parseFileCountInfos parse their fileType to an
                    	// int.
                    	baseInfo.setFileType(parser.nextText());
                    } else if ("filePicUrl".equalsIgnoreCase(parser.getName())) {
                    	baseInfo.setFilePicUrl(parser.nextText());
                    } else if ("catBaseInfo".equalsIgnoreCase(parser.getName())) {
                    	// catMeta, catType and catPicUrl fill this FolderBaseInfo, which is
                    	// attached when catBaseInfo closes.
                    	folderbaseInfo = new FolderBaseInfo();
                    } else if ("catMeta".equalsIgnoreCase(parser.getName())) {
                    	folderbaseInfo.setFolderMeta(parser.nextText());
                    } else if ("catType".equalsIgnoreCase(parser.getName())) {
                    	folderbaseInfo.setFolderType(parser.nextText());
                    } else if ("catPicUrl".equalsIgnoreCase(parser.getName())) {
                    	folderbaseInfo.setFolderPicUrl(parser.nextText());
                    } else if ("mediaInfos".equalsIgnoreCase(parser.getName())) {
                    	// A new list for each mediaInfos block keeps each object's media separate
                    	// from the previous object's.
                    	mediaList = new ArrayList<FileMediaInfo>();
                    } else if ("mediaInfo".equalsIgnoreCase(parser.getName())) {
                    	// mediaUrl, mediaType and storageStarus write into this bean, which is
                    	// added to mediaList when its end tag arrives.
                    	mediaMemBean = new FileMediaInfo();
                    } else if ("mediaUrl".equalsIgnoreCase(parser.getName())) {
                    	mediaMemBean.setMediaUrl(parser.nextText());
                    } else if ("mediaType".equalsIgnoreCase(parser.getName())) {
                    	mediaMemBean.setMediaType(parser.nextText());
                    } else if ("storageStarus".equalsIgnoreCase(parser.getName())) {
                    	// A bad storageStarus is caught locally; that field stays unset and the
                    	// rest of the list is still read.
                    	try {
                    	mediaMemBean.setStorageStarus(Integer.parseInt(parser.nextText()));
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    } else if ("fileExternInfo".equalsIgnoreCase(parser.getName())) {
                    	// shareFlag writes into this bean, so it must lie inside a fileExternInfo
                    	// block.
                    	fileExterInfo = new FileExternInfo();
                    } else if ("shareFlag".equalsIgnoreCase(parser.getName())) {
                    	fileExterInfo.setShareFlag(parser.nextText());
                    }else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                    	// signatureServer can appear at any depth and always writes to the
                    	// top-level FileList.
                    	info.setSignatureVerified(parser.nextText());
                	}
                    break;

                default:
                    break;
                }
                eventCode = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    // **********获取状态信息******************
    public static StatusInfo parseStatusInfo(final String xmlStr)
            throws IOException {
        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }
        // Result for the status query response. It has no nested beans, only status, error and
        // signature fields.
        StatusInfo info = null;
        ErrorInfo errorBean = null;
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlStr));
            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                    info = new StatusInfo();
                    info.setStatus("0");
                    info.setSignatureVerified("1");
                    break;
                case XmlPullParser.END_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        info.setErrorInfo(errorBean);
                        info.setStatus("1");
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        errorBean = new ErrorInfo();
                    }

                    if ("errorCode".equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorCode(parser.nextText());
                    } else if ("errorName"
                            .equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorName(parser.nextText());
                    } else if ("status".equalsIgnoreCase(parser.getName())) {
                        info.setStatus(parser.nextText());
                    }else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                    	info.setSignatureVerified(parser.nextText());
                	}
                    break;

                default:
                    break;
                }
                eventCode = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    // **********上传文件元信息******************
    public static UploadMetaInfo parseUploadMetaInfo(final String xmlStr)
            throws IOException {
        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }
        UploadMetaInfo info = null;
        ErrorInfo errorBean = null;
        // Result for the upload meta response. Besides the usual fields it carries an objectId and
        // one AlarmInfo.
        AlarmInfo alarmBean = null;
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlStr));
            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                    info = new UploadMetaInfo();
                    info.setStatus("0");
                    info.setSignatureVerified("1");
                    // The AlarmInfo is created once here, not at the alarmInfo start tag. So
                    // alarmMsg and alarmId are stored wherever they appear, and a second alarmInfo
                    // block overwrites the same object.
                    alarmBean = new AlarmInfo();
                    break;
                case XmlPullParser.END_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        info.setErrorInfo(errorBean);
                        info.setStatus("1");
                    }else if ("alarmInfo".equalsIgnoreCase(parser.getName())) {
                        // The alarm bean reaches the result only when an alarmInfo end tag is
                        // seen. Without one, alarm values are read but never attached.
                        info.setAlarmInfo(alarmBean);
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        errorBean = new ErrorInfo();
                    }

                    if ("errorCode".equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorCode(parser.nextText());
                    } else if ("errorName"
                            .equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorName(parser.nextText());
                    } else if ("status".equalsIgnoreCase(parser.getName())) {
                        // As elsewhere, a status tag after an errorPage replaces the "1" set when
                        // that block closed.
                        info.setStatus(parser.nextText());
                    } else if ("objectId".equalsIgnoreCase(parser.getName())) {
                        // objectId is stored as raw text on the result.
                        info.setObjectId(parser.nextText());
                    } else if ("alarmMsg".equalsIgnoreCase(parser.getName())) {
                        alarmBean.setAlarmMsg(parser.nextText());
                    } else if ("alarmId".equalsIgnoreCase(parser.getName())) {
                        alarmBean.setAlarmId(parser.nextText());
                    }else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                    	info.setSignatureVerified(parser.nextText());
                	}
                    break;

                default:
                    break;
                }
                eventCode = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    // **********查询uploader服务器信息******************
    public static UploaderInfo parseUploaderInfo(final String xmlStr)
            throws IOException {
        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }
        // Result for the uploader server query. The address is returned as two strings.
        UploaderInfo info = null;
        ErrorInfo errorBean = null;
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlStr));
            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                    info = new UploaderInfo();
                    info.setStatus("0");
                    info.setSignatureVerified("1");
                    break;
                case XmlPullParser.END_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        info.setErrorInfo(errorBean);
                        info.setStatus("1");
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if ("errorPage".equalsIgnoreCase(parser.getName())) {
                        errorBean = new ErrorInfo();
                    }

                    if ("errorCode".equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorCode(parser.nextText());
                    } else if ("errorName"
                            .equalsIgnoreCase(parser.getName())) {
                        errorBean.setErrorName(parser.nextText());
                    }
                    // Both address parts are kept as text. The port is neither parsed nor range
                    // checked here.
                    if ("uploaderIP".equalsIgnoreCase(parser.getName())) {
                        info.setUploaderIP(parser.nextText());
                    } else if ("uploaderPort".equalsIgnoreCase(parser.getName())) {
                        info.setUploaderPort(parser.nextText());
                    }else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                    	// signatureServer replaces the default "1" with whatever text the response
                    	// holds.
                    	info.setSignatureVerified(parser.nextText());
                	}
                    break;

                default:
                    break;
                }
                eventCode = parser.next();
            }
        } catch (Exception e) {
            // The UploaderInfo built so far is returned even after an exception, so a missing IP
            // or port can mean the response was cut short.
            e.printStackTrace();
        }
        return info;
    }


}
