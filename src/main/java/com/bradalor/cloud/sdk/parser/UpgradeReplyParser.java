/*
 * Turns XML reply strings into reply beans, one static method per reply type, all working the same
 * way. Each method runs an XmlPullParser over the whole string and keys on element names (matched
 * ignoring case). A "response" start tag creates the bean. Leaf elements are read with nextText()
 * into whichever bean or list entry is current. Container elements open a list or entry at their
 * start tag and attach it to its parent at their end tag. Nothing is shared between calls, and
 * trimNullToEmpty is the only helper.
 */
package com.bradalor.cloud.sdk.parser;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.global.ErrorInfo;
import com.bradalor.cloud.sdk.bean.global.ReplyInfo;
import com.bradalor.cloud.sdk.bean.upgrade.AppDiffUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.AppPackageInfo;
import com.bradalor.cloud.sdk.bean.upgrade.AppUpgradeInfo;
import com.bradalor.cloud.sdk.bean.upgrade.AppUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.CheckAppUpgradeListReply;
import com.bradalor.cloud.sdk.bean.upgrade.CheckSilentSppUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.DevUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.FileInfo;
import com.bradalor.cloud.sdk.bean.upgrade.PhoneDevUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.UpgradePolicyInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpgradeReplyParser {
    /**
     * Every method in the class is static and the constructor keeps no state, so an instance adds
     * nothing to the parsing.
     */
    public UpgradeReplyParser() {
    }

    /**
     * Builds a DevUpgradeReply from its top-level fields plus one fileList of fileInfo entries.
     * Returns null for empty input, and also returns null if anything thrown during parsing
     * reaches the catch, because the only successful return is inside the try.
     */
    public static DevUpgradeReply parseDevUpgradeReply(String replyContent)
            throws IOException {
        // TextUtils.isEmpty treats both null and "" as empty, so neither ever reaches the parser.
        if (TextUtils.isEmpty(replyContent)) {
            return null;
        }
        try {
            DevUpgradeReply reply = null;
            ErrorInfo error = null;
            // These locals carry state across loop iterations. error exists only after a non-zero
            // resultCode, fileInfoList between the fileList start and end tags, fileInfo between
            // each fileInfo start and end tag, and fileNum from its element onward.
            List<FileInfo> fileInfoList = null;
            FileInfo fileInfo = null;
            int fileNum = 0;

            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName() returns the local name without a prefix, so
            // "ns:response" still compares equal to "response".
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(new StringReader(replyContent));
            int eventType = parser.getEventType();
            String value;
            String tagName;
            // One pass over the event stream. Only START_TAG and END_TAG events are acted on, and
            // text, comments and the document start fall through to parser.next().
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    // Every other branch writes into reply, so the response element has to open
                    // before any of them. A field tag met earlier dereferences a null reply, and
                    // the catch then turns that into a null result.
                    if (tagName.equalsIgnoreCase("response")) {
                        reply = new DevUpgradeReply();
                    } else if (tagName.equalsIgnoreCase("resultCode")) {
                        // nextText() returns the element's text and leaves the parser on that
                        // element's END_TAG. The parser.next() at the bottom of the loop then
                        // moves past it, so leaf elements never reach the END_TAG branch below.
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setReply(Integer.parseInt(value));
                        }
                        // The error bean is only created here when the parsed code is non-zero.
                        // For example, resultCode 0 leaves error null, and resultCode 1 attaches a
                        // fresh ErrorInfo that the errorCode and errordesc branches then fill.
                        if (reply.getReply() != 0) {
                            error = new ErrorInfo();
                            reply.setError(error);
                        }
                    } else if (tagName.equalsIgnoreCase("errorCode")) {
                        // Depends on a non-zero resultCode having appeared earlier in the
                        // document, since that is the only place error is assigned.
                        error.setErrorCode(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("errordesc")) {
                        error.setErrorName(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("latestVersion")) {
                        reply.setLatestVersion(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("updateFlag")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setUpdateFlag(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("updateType")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setUpdateType(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("versionDesc")) {
                        reply.setVersionDesc(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("areaId")) {
                        reply.setAreaId(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("areaName")) {
                        reply.setAreaName(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("releaseTime")) {
                        reply.setReleaseTime(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("eulaUrl")) {
                        reply.setEulaUrl(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("eulaChkSum")) {
                        reply.setEulaChkSum(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("eulaSHA256Sum")) {
                        reply.setEulaSHA256Sum(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("packageType")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setPackageType(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("fileNum")) {
                        // fileNum only affects the initial capacity of the list created at
                        // fileList. If fileList comes first, or fileNum is absent, the capacity is
                        // 0 and the ArrayList simply grows as entries are added.
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            fileNum = Integer.parseInt(value);
                        }
                    } else if (tagName.equalsIgnoreCase("fileList")) {
                        // A fresh list per fileList start tag. A negative fileNum would make the
                        // ArrayList constructor throw IllegalArgumentException, which the catch
                        // absorbs, and the method then returns null.
                        fileInfoList = new ArrayList<>(fileNum);
                    } else if (tagName.equalsIgnoreCase("fileInfo")) {
                        // Each fileInfo start tag replaces the current entry. The field branches
                        // below write into whichever FileInfo was created last, so file fields
                        // must sit inside a fileInfo element.
                        fileInfo = new FileInfo();
                    } else if (tagName.equalsIgnoreCase("fileName")) {
                        fileInfo.setFileName(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("fileVersion")) {
                        fileInfo.setFileVersion(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("fileType")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            fileInfo.setFileType(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("downloadUrl")) {
                        // trimNullToEmpty strips surrounding whitespace from the URL, so a value
                        // padded with newlines in pretty-printed XML comes out as the bare text.
                        fileInfo.setDownloadUrl(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("checkSum")) {
                        fileInfo.setCheckSum(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("fileSize")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            // Parsed as long, so file sizes above the int range are kept intact.
                            fileInfo.setFileSize(Long.parseLong(value));
                        }
                    } else if (tagName.equalsIgnoreCase("sha256Sum")) {
                        fileInfo.setSha256Sum(trimNullToEmpty(parser.nextText()));
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Because nextText() consumes leaf end tags, only container elements and
                    // unmatched leaves reach this branch. That is why it only needs to handle
                    // fileInfo and fileList.
                    tagName = parser.getName();
                    if (tagName.equalsIgnoreCase("fileInfo")) {
                        // The entry joins the list only when its end tag is reached, so a fileInfo
                        // left unclosed is never added.
                        fileInfoList.add(fileInfo);
                    } else if (tagName.equalsIgnoreCase("fileList")) {
                        // The list is attached to reply at its end tag. If the document ends
                        // without a closing fileList, the reply carries no file list.
                        reply.setFileList(fileInfoList);
                    }
                }
                eventType = parser.next();
            }

            // reply stays null when the document contains no response element.
            return reply;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds an AppUpgradeReply from flat fields with no nested lists. Unlike the device parsers,
     * error information can come from errorCode or errordesc without any resultCode. Returns null
     * for empty input or if parsing throws.
     */
    public static AppUpgradeReply parseAppUpgradeReply(String replyContent)
            throws IOException {
        if (TextUtils.isEmpty(replyContent)) {
            return null;
        }
        try {
            AppUpgradeReply reply = null;
            ErrorInfo error = null;

            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(new StringReader(replyContent));
            int eventType = parser.getEventType();
            String value;
            String tagName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if (tagName.equalsIgnoreCase("response")) {
                        reply = new AppUpgradeReply();
                    } else if (tagName.equalsIgnoreCase("errorCode")) {
                        // Seeing an error element marks the reply as failed with code 1. A
                        // resultCode that comes later in the document overwrites that value: for
                        // example, errorCode E1 followed by resultCode 0 ends with reply 0 and the
                        // error bean still attached.
                        reply.setReply(1);
                        // The ErrorInfo is created once, by whichever of errorCode or errordesc
                        // comes first, and the other one fills the same object. The order between
                        // the two therefore does not matter.
                        if (error == null) {
                            error = new ErrorInfo();
                            reply.setError(error);
                        }
                        error.setErrorCode(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("resultCode")) {
                        // resultCode is stored as given and creates no ErrorInfo here. A non-zero
                        // code with no error elements leaves getError() untouched.
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setReply(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("errordesc")) {
                        reply.setReply(1);
                        if (error == null) {
                            error = new ErrorInfo();
                            reply.setError(error);
                        }
                        error.setErrorName(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("appId")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            // appId is parsed as long. A non-numeric value throws
                            // NumberFormatException, which ends parsing and yields null from this
                            // method.
                            reply.setAppId(Long.parseLong(value));
                        }
                    } else if (tagName.equalsIgnoreCase("latestVersionName")) {
                        reply.setLatestVersionName(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("latestVersion")) {
                        reply.setLatestVersion(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("updateFlag")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setUpdateFlag(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("versionDesc")) {
                        reply.setVersionDesc(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("areaId")) {
                        // In this parser areaId and areaName are trimmed and null-safe, whereas
                        // the device parser stores them exactly as nextText() returns them.
                        reply.setAreaId(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("areaName")) {
                        reply.setAreaName(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("downloadUrl")) {
                        reply.setDownloadUrl(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("checkSum")) {
                        reply.setCheckSum(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("fileSize")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setFileSize(Long.parseLong(value));
                        }
                    } else if (tagName.equalsIgnoreCase("logLevel")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setLogLevel(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("ruleId")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setRuleId(Long.parseLong(value));
                        }
                    } else if (tagName.equalsIgnoreCase("switches")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            // switches is read as a single long, so the whole value must fit in 64
                            // bits or parsing fails through the catch.
                            reply.setSwitches(Long.parseLong(value));
                        }
                    }
                }
                eventType = parser.next();
            }

            // Reached only after the whole document has been read without an exception. Any
            // exception skips this and falls through to the null below.
            return reply;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a PhoneDevUpgradeReply with two levels of nesting: upgradePolicyList holds
     * upgradePolicyInfo entries, each of which may hold its own fileList of fileInfo entries.
     * Top-level fields are resultCode, error details, upgradeGenre and updateFlag, and every other
     * version field belongs to the current policy.
     */
    public static PhoneDevUpgradeReply parsePhoneDevUpgradeReply(String replyContent)
            throws IOException {
        if (TextUtils.isEmpty(replyContent)) {
            return null;
        }
        try {
            PhoneDevUpgradeReply reply = null;
            ErrorInfo error = null;
            List<UpgradePolicyInfo> policyInfoList = null;
            // policyInfo and fileInfo are the current entries that the leaf branches write into.
            // They are replaced at each matching start tag and appended to their lists at the
            // matching end tag.
            UpgradePolicyInfo policyInfo = null;
            List<FileInfo> fileInfoList = null;
            FileInfo fileInfo = null;

            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(new StringReader(replyContent));
            int eventType = parser.getEventType();
            String value;
            String tagName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if (tagName.equalsIgnoreCase("response")) {
                        reply = new PhoneDevUpgradeReply();
                    } else if (tagName.equalsIgnoreCase("resultCode")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setReply(Integer.parseInt(value));
                        }
                        // As in the device parser, ErrorInfo exists only after a non-zero
                        // resultCode. The errorCode and errordesc branches assume it was created
                        // earlier in the document.
                        if (reply.getReply() != 0) {
                            error = new ErrorInfo();
                            reply.setError(error);
                        }
                    } else if (tagName.equalsIgnoreCase("errorCode")) {
                        error.setErrorCode(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("errordesc")) {
                        error.setErrorName(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("upgradeGenre")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setUpgradeGenre(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("updateFlag")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setUpdateFlag(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("upgradePolicyList")) {
                        // A new policy list per upgradePolicyList start tag. A second such element
                        // in one document would replace the list attached at the earlier end tag.
                        policyInfoList = new ArrayList<>();
                    } else if (tagName.equalsIgnoreCase("upgradePolicyInfo")) {
                        // Policy fields below, from latestVersion through packageType, go into
                        // this object, so they have to sit inside an upgradePolicyInfo element.
                        policyInfo = new UpgradePolicyInfo();
                    } else if (tagName.equalsIgnoreCase("latestVersion")) {
                        // Unlike the device and app parsers, latestVersion here belongs to the
                        // current policy rather than to the reply.
                        policyInfo.setLatestVersion(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("upgradePolicyDesc")) {
                        // The policy description is stored untrimmed, unlike versionDesc.
                        policyInfo.setUpgradePolicyDesc(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("updateType")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            policyInfo.setUpdateType(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("displayVersion")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            // displayVersion is kept as text, and an empty element leaves the
                            // policy's previous value in place.
                            policyInfo.setDisplayVersion(value);
                        }
                    } else if (tagName.equalsIgnoreCase("checkFrequence")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            policyInfo.setCheckFrequence(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("newCheckFrequence")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            policyInfo.setNewCheckFrequence(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("versionDesc")) {
                        policyInfo.setVersionDesc(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("releaseTime")) {
                        // The time fields releaseTime, autoUpgradeStart and autoUpgradeEnd are
                        // stored as raw strings, with no trimming or date parsing.
                        policyInfo.setReleaseTime(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("autoUpgradeStart")) {
                        policyInfo.setAutoUpgradeStart(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("autoUpgradeEnd")) {
                        policyInfo.setAutoUpgradeEnd(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("wifiDownload")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            policyInfo.setWifiDownload(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("maxDownloadTimes")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            policyInfo.setMaxDownloadTimes(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("screenCloseTime")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            policyInfo.setScreenCloseTime(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("packageType")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            policyInfo.setPackageType(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("fileList")) {
                        // Created fresh for each fileList, so each policy's files collect in their
                        // own list rather than accumulating across policies.
                        fileInfoList = new ArrayList<>();
                    } else if (tagName.equalsIgnoreCase("fileInfo")) {
                        // File fields below apply to the latest FileInfo, which is the one inside
                        // the innermost open fileInfo element.
                        fileInfo = new FileInfo();
                    } else if (tagName.equalsIgnoreCase("checkSum")) {
                        fileInfo.setCheckSum(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("downloadUrl")) {
                        fileInfo.setDownloadUrl(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("sha256Sum")) {
                        fileInfo.setSha256Sum(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("fileName")) {
                        fileInfo.setFileName(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("fileSize")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            fileInfo.setFileSize(Long.parseLong(value));
                        }
                    } else if (tagName.equalsIgnoreCase("fakeSize")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            // fakeSize is read only in this parser and is stored alongside
                            // fileSize, also as a long.
                            fileInfo.setFakeSize(Long.parseLong(value));
                        }
                    } else if (tagName.equalsIgnoreCase("fileType")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            fileInfo.setFileType(Integer.parseInt(value));
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // End tags close the structure from the inside out: fileInfo joins the file
                    // list, fileList attaches to the current policy, upgradePolicyInfo joins the
                    // policy list, and upgradePolicyList attaches to the reply.
                    tagName = parser.getName();
                    if (tagName.equalsIgnoreCase("fileInfo")) {
                        fileInfoList.add(fileInfo);
                    } else if (tagName.equalsIgnoreCase("fileList")) {
                        // The list attaches to whatever policyInfo is current, which relies on
                        // fileList being nested inside upgradePolicyInfo.
                        policyInfo.setFileList(fileInfoList);
                    } else if (tagName.equalsIgnoreCase("upgradePolicyInfo")) {
                        policyInfoList.add(policyInfo);
                    } else if (tagName.equalsIgnoreCase("upgradePolicyList")) {
                        // If upgradePolicyList never closes, the parsed policies are not attached
                        // to the reply.
                        reply.setUpgradePolicyList(policyInfoList);
                    }
                }
                eventType = parser.next();
            }

            return reply;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds an AppDiffUpgradeReply with the same tag handling as parseAppUpgradeReply. The
     * difference is that reply is declared outside the try, so a failure partway through returns
     * the fields parsed so far instead of null.
     */
    public static AppDiffUpgradeReply parseAppDiffUpgradeReply(String replyContent)
            throws IOException {
        if (TextUtils.isEmpty(replyContent)) {
            return null;
        }
        // Declared here so the return after the catch can see it. If the exception occurs before
        // the response element, the result is still null.
        AppDiffUpgradeReply reply = null;
        try {
            ErrorInfo error = null;

            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(new StringReader(replyContent));
            int eventType = parser.getEventType();
            String value;
            String tagName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if (tagName.equalsIgnoreCase("response")) {
                        reply = new AppDiffUpgradeReply();
                    } else if (tagName.equalsIgnoreCase("errorCode")) {
                        // An error element sets reply to 1 and creates the shared ErrorInfo on
                        // first use, exactly as in the app parser, and a later resultCode still
                        // overrides the 1.
                        reply.setReply(1);
                        if (error == null) {
                            error = new ErrorInfo();
                            reply.setError(error);
                        }
                        error.setErrorCode(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("resultCode")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setReply(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("errordesc")) {
                        reply.setReply(1);
                        if (error == null) {
                            error = new ErrorInfo();
                            reply.setError(error);
                        }
                        error.setErrorName(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("appId")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setAppId(Long.parseLong(value));
                        }
                    } else if (tagName.equalsIgnoreCase("latestVersionName")) {
                        reply.setLatestVersionName(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("latestVersion")) {
                        reply.setLatestVersion(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("updateFlag")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setUpdateFlag(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("versionDesc")) {
                        reply.setVersionDesc(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("areaId")) {
                        reply.setAreaId(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("areaName")) {
                        reply.setAreaName(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("downloadUrl")) {
                        reply.setDownloadUrl(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("checkSum")) {
                        reply.setCheckSum(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("fileSize")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setFileSize(Long.parseLong(value));
                        }
                    } else if (tagName.equalsIgnoreCase("logLevel")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setLogLevel(Integer.parseInt(value));
                        }
                    } else if (tagName.equalsIgnoreCase("ruleId")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            // ruleId is a long. A malformed value stops parsing here, leaving
                            // every field before it set in the returned bean.
                            reply.setRuleId(Long.parseLong(value));
                        }
                    } else if (tagName.equalsIgnoreCase("switches")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setSwitches(Long.parseLong(value));
                        }
                    }
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the possibly partial reply after both normal completion and a caught exception.
        // Callers cannot tell the two apart from the return value alone.
        return reply;
    }

    /**
     * Turns null into "" and strips leading and trailing whitespace, so setters given its result
     * never receive null. For example, " 1.2.0 \n" becomes "1.2.0".
     */
    private static String trimNullToEmpty(String string) {
        return string == null ? "" : string.trim();
    }

    /**
     * Reads only the generic status part of a reply: resultCode, the error details and desc. Every
     * other element is ignored. reply lives outside the try, so a failure after response returns a
     * partially filled ReplyInfo.
     */
    public static ReplyInfo parseReplyInfo(String replyContent)
            throws IOException {
        if (TextUtils.isEmpty(replyContent)) {
            return null;
        }
        ReplyInfo reply = null;
        try {
            ErrorInfo error = null;

            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(new StringReader(replyContent));
            int eventType = parser.getEventType();
            String value;
            String tagName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if (tagName.equalsIgnoreCase("response")) {
                        reply = new ReplyInfo();
                    } else if (tagName.equalsIgnoreCase("resultCode")) {
                        value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            // Here both the stored code and the error creation depend on the text
                            // being non-empty. An empty resultCode leaves the reply code unset and
                            // error null.
                            reply.setReply(Integer.parseInt(value));
                            if (reply.getReply() != 0) {
                                error = new ErrorInfo();
                                reply.setError(error);
                            }
                        }
                    } else if (tagName.equalsIgnoreCase("errorCode")) {
                        // Works only when a non-zero resultCode came earlier. Otherwise error is
                        // null, the call throws, and the catch ends parsing with the reply built
                        // so far.
                        error.setErrorCode(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("errordesc")) {
                        error.setErrorName(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("desc")) {
                        // desc is trimmed and null-safe, so an empty desc element stores "".
                        reply.setDesc(trimNullToEmpty(parser.nextText()));
                    }
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return reply;
    }

    /**
     * Builds a CheckSilentSppUpgradeReply with a status part and an appPackageList of
     * appPackageInfo entries. As in the other partial-result parsers, a caught exception still
     * returns whatever reply holds at that point.
     */
    public static CheckSilentSppUpgradeReply parseCheckSilentSppUpgradeReply(String replyContent)
            throws IOException {
        if (TextUtils.isEmpty(replyContent)) {
            return null;
        }
        CheckSilentSppUpgradeReply reply = null;
        try {
            ErrorInfo error = null;
            List<AppPackageInfo> appPackageInfoList = null;
            AppPackageInfo appPackageInfo = null;

            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(new StringReader(replyContent));
            int eventType = parser.getEventType();
            String tagName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if (tagName.equalsIgnoreCase("response")) {
                        reply = new CheckSilentSppUpgradeReply();
                    } else if (tagName.equalsIgnoreCase("resultCode")) {
                        // value is local to this branch because no other branch here uses an
                        // intermediate string.
                        String value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setReply(Integer.parseInt(value));
                            if (reply.getReply() != 0) {
                                error = new ErrorInfo();
                                reply.setError(error);
                            }
                        }
                    } else if (tagName.equalsIgnoreCase("errorCode")) {
                        error.setErrorCode(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("errordesc")) {
                        error.setErrorName(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("appPackageList")) {
                        // Package fields from updateFlag through versionDesc go into the current
                        // AppPackageInfo, which is created at each appPackageInfo start tag.
                        appPackageInfoList = new ArrayList<>();
                    } else if (tagName.equalsIgnoreCase("appPackageInfo")) {
                        appPackageInfo = new AppPackageInfo();
                    } else if (tagName.equalsIgnoreCase("updateFlag")) {
                        // There is no empty check here: an empty or non-numeric updateFlag throws
                        // NumberFormatException, the catch stops parsing, and the reply is
                        // returned without any package list not yet closed.
                        appPackageInfo.setUpdateFlag(Integer.parseInt(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("appId")) {
                        // appId is parsed straight from the text with Long.parseLong, so it
                        // follows the same failure path as updateFlag.
                        appPackageInfo.setAppId(Long.parseLong(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("packageName")) {
                        appPackageInfo.setPackageName(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("versionName")) {
                        appPackageInfo.setVersionName(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("version")) {
                        // The equality check is exact apart from case, so this matches only an
                        // element named "version" and never "versionName" or "versionDesc", which
                        // have their own branches.
                        appPackageInfo.setVersion(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("versionDesc")) {
                        appPackageInfo.setVersionDesc(parser.nextText());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    tagName = parser.getName();
                    // Putting the literal first keeps the comparison from dereferencing tagName.
                    // The outcome is the same as in the other parsers, since getName() on an
                    // END_TAG returns the element name.
                    if ("appPackageInfo".equalsIgnoreCase(tagName)) {
                        appPackageInfoList.add(appPackageInfo);
                    } else if ("appPackageList".equalsIgnoreCase(tagName)) {
                        // The package list is attached to reply only when appPackageList closes,
                        // so packages parsed before an exception inside the list are lost.
                        reply.setAppPackageList(appPackageInfoList);
                    }
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return reply;
    }

    /**
     * Builds a CheckAppUpgradeListReply with a status part, two numeric settings and an
     * appUpgradeList of appUpgradeInfo entries, each holding only an appId and a packageName. A
     * caught exception returns the reply as built so far.
     */
    public static CheckAppUpgradeListReply parseCheckAppUpgradeListReply(String replyContent)
            throws IOException {
        if (TextUtils.isEmpty(replyContent)) {
            return null;
        }
        CheckAppUpgradeListReply reply = null;
        try {
            ErrorInfo error = null;
            AppUpgradeInfo appUpgradeInfo = null;
            List<AppUpgradeInfo> appUpgradeList = null;

            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(new StringReader(replyContent));
            int eventType = parser.getEventType();
            String tagName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if (tagName.equalsIgnoreCase("response")) {
                        reply = new CheckAppUpgradeListReply();
                    } else if (tagName.equalsIgnoreCase("resultCode")) {
                        String value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            reply.setReply(Integer.parseInt(value));
                            if (reply.getReply() != 0) {
                                error = new ErrorInfo();
                                reply.setError(error);
                            }
                        }
                    } else if (tagName.equalsIgnoreCase("errorCode")) {
                        error.setErrorCode(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("errordesc")) {
                        error.setErrorName(trimNullToEmpty(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("checkFrequency")) {
                        // checkFrequency and storageThreshold are parsed with no empty check. An
                        // empty element throws NumberFormatException, which ends parsing, and the
                        // reply keeps only what came before it.
                        reply.setCheckFrequency(Integer.parseInt(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("storageThreshold")) {
                        reply.setStorageThreshold(Integer.parseInt(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("appUpgradeList")) {
                        appUpgradeList = new ArrayList<>();
                    } else if (tagName.equalsIgnoreCase("appUpgradeInfo")) {
                        appUpgradeInfo = new AppUpgradeInfo();
                    } else if (tagName.equalsIgnoreCase("appId")) {
                        // appId applies to the current AppUpgradeInfo, so it must appear inside an
                        // appUpgradeInfo element. Outside one, appUpgradeInfo is null, the call
                        // throws, and parsing stops.
                        appUpgradeInfo.setAppId(Long.parseLong(parser.nextText()));
                    } else if (tagName.equalsIgnoreCase("packageName")) {
                        appUpgradeInfo.setPackageName(parser.nextText());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    tagName = parser.getName();
                    if ("appUpgradeInfo".equalsIgnoreCase(tagName)) {
                        // Each entry joins the list at its end tag. The list itself reaches the
                        // reply only at the closing appUpgradeList tag below.
                        appUpgradeList.add(appUpgradeInfo);
                    } else if ("appUpgradeList".equalsIgnoreCase(tagName)) {
                        reply.setAppUpgradeList(appUpgradeList);
                    }
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // null when the input has no response element or fails before reaching one. Otherwise it
        // is the reply filled up to the end of the document or to the first exception.
        return reply;
    }
}
