/*
 * Decides which feature codes may be shown. Until user authorities arrive, it answers from a fixed
 * default set that the singleton's constructor fills. After addAllUserAuthority, it answers only
 * from the received codes. Both sets and the initialised flag are static, so every caller shares
 * them, and the value 3 in Const.sColumnHash is added or removed in step with that flag.
 */
package com.zalmevik.hiclass.utils;

import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hitv.logging.HiLog;

import java.util.HashSet;

public class AuthorityManager {
    private static AuthorityManager sAuthorityManager;
    private static boolean mIsInited = false;
    private static HashSet<String> sAuthorityCodes = new HashSet<>();
    private static HashSet<String> sDefaultAuthorityCodes = new HashSet<>();

    private AuthorityManager() {
        sDefaultAuthorityCodes.add(Const.Authority.AppTaskCenterF);
        sDefaultAuthorityCodes.add(Const.Authority.AppHomePageF);
        sDefaultAuthorityCodes.add(Const.Authority.AppMineF);
        sDefaultAuthorityCodes.add(Const.Authority.AppNoteS);
        sDefaultAuthorityCodes.add(Const.Authority.AppFavoriteS);
        sDefaultAuthorityCodes.add(Const.Authority.AppDownloadS);
        sDefaultAuthorityCodes.add(Const.Authority.AppCertificateS);
        sDefaultAuthorityCodes.add(Const.Authority.AppCreditS);
        sDefaultAuthorityCodes.add(Const.Authority.AppSchoolHoursS);
        sDefaultAuthorityCodes.add(Const.Authority.AppCommentS);
        sDefaultAuthorityCodes.add(Const.Authority.AppLiveS);
    }

    public static AuthorityManager getInstance() {
        if (sAuthorityManager == null) {
            sAuthorityManager = new AuthorityManager();
        }
        return sAuthorityManager;
    }

    /**
     * Before initialisation, a code outside the defaults returns false; afterwards, even a default
     * code returns false unless the user set also holds it.
     */
    public boolean isCanShow(String code) {
        if (mIsInited) {
            return sAuthorityCodes.contains(code);
        } else {
            return sDefaultAuthorityCodes.contains(code);
        }
    }

    public void addAllUserAuthority(HashSet<String> authorityCodes) {
        mIsInited = true;
        Const.sColumnHash.add(3);
        // Codes accumulate across calls and duplicates are ignored; nothing is dropped until
        // setInited(false) clears the set.
        sAuthorityCodes.addAll(authorityCodes);
        HiLog.d("addAllUserAuthority:" + authorityCodes);
    }

    public void setInited(boolean inited) {
        mIsInited = inited;
        if (mIsInited == false) {
            sAuthorityCodes.clear();
            Const.sColumnHash.remove((Integer) 3);
        } else {
            Const.sColumnHash.add(3);
        }
    }


    public boolean isInited(boolean inited) {
        return mIsInited;
    }
}
