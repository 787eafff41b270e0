/*
 * Abstract client API for a fridge food service. getInstance delegates to FridgeServiceImpl, and
 * every call returns the raw reply string. The first group of calls is keyed by fridgeId and
 * covers modes, rooms, foods and purchase lists. The later group is keyed by deviceid and covers
 * home contents, food pictures and expiry handling.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.FridgeServiceImpl;

/**
 * 冰箱服务接口
 */
public abstract class FridgeService extends CommonService {

    protected FridgeService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static FridgeService getInstance(HiSDKInfo hiSDKInfo) {
        return FridgeServiceImpl.getInstance(hiSDKInfo);
    }

    public abstract String getFridgeMode(String fridgeId);

    public abstract String getFridgeRoom(String fridgeId);

    /**
     * The unit and genre lists take no fridge id, since they do not depend on any particular
     * fridge.
     */
    public abstract String getFoodUnitList();

    public abstract String getFoodGenreList();

    public abstract String getFoodList(String fridgeId);

    public abstract String getFridgeFoodList(String fridgeId);

    /**
     * startDate and endDate are long values that bound the purchase-list query.
     */
    public abstract String getPurchaseList(String fridgeId, long startDate, long endDate);

    /**
     * List arguments such as foodList and the id lists are passed as ready-made strings. The
     * caller serialises them in whatever format the server expects.
     */
    public abstract String addFood(String fridgeId, String foodList);

    public abstract String updateFood(String fridgeId, String foodList);

    public abstract String addFridgeFood(String fridgeId, String foodList);

    public abstract String updateFridgeFood(String fridgeId, String foodList);

    public abstract String delFridgeFood(String fridgeId, String cusFoodIdList);

    public abstract String addPurchaseFoods(String fridgeId, String purchaseList);

    public abstract String updatePurchaseFood(String fridgeId, String purchaseList);

    public abstract String delPurchaseFoods(String fridgeId, String purchaseFoodIdList);

    public abstract String delFood(String fridgeId, String foodIdList);

    public abstract String addFoodsAndPurchaseFoods(String fridgeId, String foodList);

    public abstract String getHomeContents(String deviceid);

    /**
     * createdDate and roomId are given together with deviceid to obtain an upload URL for food
     * pictures.
     */
    public abstract String getFoodPicUploaderUrl(String deviceid, long createdDate, int roomId);

    public abstract String getFoodPicList(String deviceid, int roomId);

    public abstract String addFoodPicLabels(String deviceid, String labelList);

    public abstract String getExpiredFoodList(String deviceid);

    public abstract String addExpireFoodDisplayTime(String deviceid, String foodList);

    public abstract String foodmsgDelFridgeFood(String deviceid, String foodList);
}
