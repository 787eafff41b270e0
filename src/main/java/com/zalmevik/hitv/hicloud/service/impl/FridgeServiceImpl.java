package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.service.FridgeService;

import java.util.HashMap;

/**
 * 功能描述： 冰箱相关接口
 */
public class FridgeServiceImpl extends FridgeService {

    /* 单实例 */
    private static volatile FridgeService instance = null;

    /**
     * 构造方法
     *
     * @param hiSDKInfo 公共参数
     */
    protected FridgeServiceImpl(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    /**
     * 功能描述：获取单例
     *
     * @return FridgeService
     */
    public static FridgeService getInstance(HiSDKInfo hiSDKInfo) {
        if (instance == null) {
            synchronized (FridgeServiceImpl.class) {
                if (instance == null) {
                    instance = new FridgeServiceImpl(hiSDKInfo);
                }
            }
        } else {
            instance.refresh(hiSDKInfo);
        }

        instance.setHiSDKInfo(hiSDKInfo);

        return instance;
    }

    /**
     * 功能描述：获取冰箱模式
     *
     * @param fridgeId - 冰箱唯一标识
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#getFridgeMode(java.lang.String)
     */
    @Override
    public String getFridgeMode(String fridgeId) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", fridgeId);
        String url = assembleUrl("fridge/manage/getFridgeMode", params);
        return HttpClient2.request(url, "UTF-8", 1);
    }

    /**
     * 功能描述：获取冰箱房间模式
     *
     * @param fridgeId - 冰箱唯一标识
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#getFridgeRoom(java.lang.String)
     */
    @Override
    public String getFridgeRoom(String fridgeId) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", fridgeId);
        String url = assembleUrl("fridge/manage/getFridgeRoom", params);
        return HttpClient2.request(url, "UTF-8", 1);
    }

    /**
     * 功能描述：获取食材单位
     *
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#getFoodUnitList()
     */
    @Override
    public String getFoodUnitList() {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        String url = assembleUrl("fridge/food/getFoodUnitList", params);
        return HttpClient2.request(url, "UTF-8", 1);
    }

    /**
     * 功能描述：获取食材类别
     *
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#getFoodGenreList()
     */
    @Override
    public String getFoodGenreList() {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        String url = assembleUrl("fridge/food/getFoodGenreList", params);
        return HttpClient2.request(url, "UTF-8", 1);
    }

    /**
     * 功能描述：获取食材列表
     *
     * @param fridgeId - 冰箱唯一标识
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#getFoodList(java.lang.String)
     */
    @Override
    public String getFoodList(String fridgeId) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", fridgeId);
        String url = assembleUrl("fridge/food/getFoodList", params);
        return HttpClient2.request(url, "UTF-8", 1);
    }

    /**
     * 功能描述：获取定制柜列表
     *
     * @param fridgeId - 冰箱唯一标识
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#getFridgeFoodList(java.lang.String)
     */
    @Override
    public String getFridgeFoodList(String fridgeId) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", fridgeId);
        String url = assembleUrl("fridge/cusfood/getFridgeFoodList", params);
        return HttpClient2.request(url, "UTF-8", 1);
    }

    /**
     * 功能描述：获取采购列表
     *
     * @param fridgeId  - 冰箱唯一标识
     * @param startDate - 日期起始范围
     * @param endDate   - 日期结束范围
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#getPurchaseList(java.
     * lang.String, long, long)
     */
    @Override
    public String getPurchaseList(String fridgeId, long startDate, long endDate) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", fridgeId);
        params.put("startTime", startDate + "");
        params.put("endTime", endDate + "");
        String url = assembleUrl("fridge/purchaseList/getPurchaseList", params);
        return HttpClient2.request(url, "UTF-8", 1);
    }

    /**
     * 功能描述：添加食材
     *
     * @param fridgeId - 冰箱唯一标识
     * @param foodList - 食材列表
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#addFood(java.lang.String,
     * java.lang.String)
     */
    @Override
    public String addFood(String fridgeId, String foodList) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", fridgeId);
        params.put("foodList", foodList);
        String url = assembleUrl("fridge/food/addFood");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }

    /**
     * 功能描述：更新食材
     *
     * @param fridgeId - 冰箱唯一标识
     * @param foodList - 食材列表
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#updateFood(java.lang.String,
     * java.lang.String)
     */
    @Override
    public String updateFood(String fridgeId, String foodList) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", fridgeId);
        params.put("foodList", foodList);
        String url = assembleUrl("fridge/food/updateFood");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }

    /**
     * 功能描述：添加定制柜食材
     *
     * @param fridgeId - 冰箱唯一标识
     * @param foodList - 食材列表
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#addFridgeFood(java.
     * lang.String, java.lang.String)
     */
    @Override
    public String addFridgeFood(String fridgeId, String foodList) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", fridgeId);
        params.put("foodList", foodList);
        String url = assembleUrl("fridge/cusfood/addFridgeFood");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }

    /**
     * 功能描述：更新定制柜食材
     *
     * @param fridgeId - 冰箱唯一标识
     * @param foodList - 食材列表
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#updateFridgeFood(java.
     * lang.String, java.lang.String)
     */
    @Override
    public String updateFridgeFood(String fridgeId, String foodList) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", fridgeId);
        params.put("foodList", foodList);
        String url = assembleUrl("fridge/cusfood/updateFridgeFood");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }

    /**
     * 功能描述：删除定制柜食材
     *
     * @param fridgeId      - 冰箱唯一标识
     * @param cusFoodIdList - 定制柜ID列表
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#delFridgeFood(java.
     * lang.String, java.lang.String)
     */
    @Override
    public String delFridgeFood(String fridgeId, String cusFoodIdList) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", fridgeId);
        params.put("cusFoodIdList", cusFoodIdList);
        String url = assembleUrl("fridge/cusfood/delFridgeFood");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }

    /**
     * 功能描述：添加采购食材
     *
     * @param fridgeId     - 冰箱唯一标识
     * @param purchaseList - 采购食材列表
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#addPurchaseFoods(java
     * .lang.String, java.lang.String)
     */
    @Override
    public String addPurchaseFoods(String fridgeId, String purchaseList) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", fridgeId);
        params.put("purchaseList", purchaseList);
        String url = assembleUrl("fridge/purchaseList/addPurchaseFoods");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }

    /**
     * 功能描述：更新采购食材
     *
     * @param fridgeId     - 冰箱唯一标识
     * @param purchaseList - 采购食材列表
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#updatePurchaseFood(
     * java.lang.String, java.lang.String)
     */
    @Override
    public String updatePurchaseFood(String fridgeId, String purchaseList) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", fridgeId);
        params.put("purchaseList", purchaseList);
        String url = assembleUrl("fridge/purchaseList/updatePurchaseFood");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }

    /**
     * 功能描述：删除采购食材
     *
     * @param fridgeId           - 冰箱唯一标识
     * @param purchaseFoodIdList - 采购食材ID列表
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#delPurchaseFoods(java
     * .lang.String, java.lang.String)
     */
    @Override
    public String delPurchaseFoods(String fridgeId, String purchaseFoodIdList) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", fridgeId);
        params.put("purchaseFoodIdList", purchaseFoodIdList);
        String url = assembleUrl("fridge/purchaseList/delPurchaseFoods");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }

    /**
     * 功能描述：删除食材
     *
     * @param fridgeId   - 冰箱唯一标识
     * @param foodIdList - 食材ID列表
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#delFood(java.lang.
     * String, java.lang.String)
     */
    @Override
    public String delFood(String fridgeId, String foodIdList) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", fridgeId);
        params.put("foodIdList", foodIdList);
        String url = assembleUrl("fridge/food/delFood");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }

    /**
     * 功能描述：添加食材与采购食材
     *
     * @param fridgeId - 冰箱唯一标识
     * @param foodList - 食材列表
     * @return 返回解析的数据
     * @see com.zalmevik.hitv.hicloud.service.FridgeService#addFoodsAndPurchaseFoods
     * (java.lang.String, java.lang.String)
     */
    @Override
    public String addFoodsAndPurchaseFoods(String fridgeId, String foodList) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", fridgeId);
        params.put("foodList", foodList);
        String url = assembleUrl("fridge/food/addFoodsAndPurchaseFoods");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }


    @Override
    public String getHomeContents(String deviceid) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", deviceid);
        String url = assembleUrl("fridge/homepage/getHomeContents", params);
        return HttpClient2.request(url, "UTF-8", 1);
    }

    @Override
    public String getFoodPicUploaderUrl(String deviceid, long createdDate, int roomId) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", deviceid);
        params.put("createdDate", createdDate + "");
        params.put("roomId", roomId + "");
        String url = assembleUrl("fridge/foodpic/getFoodPicUploaderUrl", params);
        return HttpClient2.request(url, "UTF-8", 1);
    }

    @Override
    public String getFoodPicList(String deviceid, int roomId) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", deviceid);
        params.put("roomId", roomId + "");
        String url = assembleUrl("fridge/foodpic/getFoodPicList", params);
        return HttpClient2.request(url, "UTF-8", 1);
    }

    @Override
    public String addFoodPicLabels(String deviceid, String labelList) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", deviceid);
        params.put("labelList", labelList);
        String url = assembleUrl("fridge/foodpic/addFoodPicLabels");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }

    @Override
    public String getExpiredFoodList(String deviceid) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", deviceid);
        String url = assembleUrl("fridge/foodmsg/getExpiredFoodList", params);
        return HttpClient2.request(url, "UTF-8", 1);
    }

    @Override
    public String addExpireFoodDisplayTime(String deviceid, String foodList) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", deviceid);
        params.put("foodList", foodList);
        String url = assembleUrl("fridge/foodmsg/addExpireFoodDisplayTime");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }

    @Override
    public String foodmsgDelFridgeFood(String deviceid, String foodList) {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        params.put("deviceId", deviceid);
        params.put("foodList", foodList);
        String url = assembleUrl("fridge/foodmsg/delFridgeFood");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }
}
