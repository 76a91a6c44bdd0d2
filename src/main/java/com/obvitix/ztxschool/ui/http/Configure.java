/*
 * Holds the server endpoint addresses as public string constants, each made by appending a servlet
 * path to BASE_URL. Request code such as HomeWorryManager reads a constant, appends query text and
 * passes the result to HttpUtil. Some constants end in '?' and some do not, so each caller has to
 * know which form it is using: appending "?id=" to a constant that already ends in '?' would put
 * two question marks in the URL. Several constants name the same servlet under different names.
 */
package com.obvitix.ztxschool.ui.http;

public class Configure {
    /**
     * Every other constant is built from this one at compile time, so changing the host here
     * changes them all, but classes that use the constants must be recompiled because Java inlines
     * such constants.
     */
    public static final String BASE_URL = "http://www.campus-service.example/schoolapp/";
    public static final String MENU_URL = BASE_URL + "MenuServlet";
    public static final String BIG_TYPE_URL = BASE_URL + "PublishTypeServlet";
    public static final String SUBCL_URL = BASE_URL + "SmallClassServlet";
    /**
     * Same servlet as BIG_TYPE_URL and PUBLISH_TYPE_URL; editing one of these three does not
     * change the others.
     */
    public static final String CL_URL = BASE_URL + "PublishTypeServlet";

    //urgenthelp
    public static final String WORRY_URL = BASE_URL + "UrgentrentServletAll";
    public static final String URGENT_DEL_URL = BASE_URL + "DeleteJzServlet";
    /**
     * Has no trailing '?' because getWorryDetail appends "?id=" itself. WORRY_RENT_INFO_URL names
     * the same servlet with the '?' already in place.
     */
    public static final String WORRY_DETAIL_UTL = BASE_URL + "UrgentRentDetailServlet";
    public static final String USER_URGENT_URL = BASE_URL + "UserJzServlet";
    /**
     * Constants that end in '?' expect callers to append only name=value pairs, joined with '&'
     * when there are several.
     */
    public static final String URGENT_UPDATE_URL =  BASE_URL + "UpdateJzServlet?";

    //lb
    public static final String PUBLISH_TYPE_URL =  BASE_URL + "PublishTypeServlet";
    /**
     * Same servlet as SUBCL_URL, but this one ends in '?'.
     */
    public static final String PUBLISH_ClASS_URL =  BASE_URL + "SmallClassServlet?";

    //service
    public static final String SHOP_NUM_URL = BASE_URL + "NumberShop?";

    //image load
    public static final String IMG_LOAD_URL = BASE_URL + "UploadServlet";

    //register
    public static final String NAME_IS_EXIST = BASE_URL + "ThereAreServlet?";
    public static final String REGISTER_URL = BASE_URL + "UserRegistration?";
    public static final String LOGIN_URL = BASE_URL + "UserLoginServlet?";
    public static final String PERSON_INFO_URL = BASE_URL + "SelectUserServlet?";

    //第三方店铺
    public static final String SHOP_URL = BASE_URL + "ShopServlet?";
    public static final String SHOP_COLLECT_URL = BASE_URL + "CollectionServlet?";
    public static final String SHOP_LIST_URL = BASE_URL + "ReadTheStoreServlet?";
    /**
     * Unlike the shop constants around it, this one has no trailing '?'.
     */
    public static final String GOODS_URL = BASE_URL + "ReadHeitemListFy";
    public static final String SHOP_IS_COLLECT_URL = BASE_URL + "JudgeServlet?";
    public static final String SHOP_DETAIL_URL = BASE_URL + "ShopForDetailsServlet?";
    /**
     * The same string as SHOP_NUM_URL.
     */
    public static final String SHOP_GOODS_URL = BASE_URL + "NumberShop?";
    public static final String ALTER_SHOP_URL = BASE_URL + "UpdateDpServlet?";
    public static final String APPLY_SHOP_URL = BASE_URL + "ToApplyForShopsServlet?";
    public static final String JUDGE_SHOP_URL = BASE_URL + "DpJudgeServlet?";

    //classify
    public static final String GOOD_DETAIL_URL = BASE_URL + "GoodServlet";
    public static final String HOUSE_DETAIL_URL = BASE_URL + "HousingServlet";
    public static final String CAR_DETAIL_URL = BASE_URL + "CarServlet";

    public static final String RECOMMEND_URL = BASE_URL + "RecommendServlet";
    public static final String GOOD_PAGE_URL = BASE_URL + "ReadTheStoreCountServlet";

    //rent
    public static final String WORRY_RENT_URL = BASE_URL + "ReleaseurgentrentServlet?";
    public static final String WORRY_RENT_INFO_URL = BASE_URL + "UrgentRentDetailServlet?";

    //publish
    public static final String ISSUE_URL = BASE_URL + "ReleaseCenter?";
    public static final String COMMIT_CAR_URL = BASE_URL + "CarInsetServlet?";
    public static final String COMMIT_BASIC_URL = BASE_URL + "OrdinaryServlet?";
    public static final String COMMIT_HOUSE_URL = BASE_URL + "ReleasegoodsServlet?";
    public static final String COMMIT_ER_BASIC_URL = BASE_URL + "EsAddServlet?";

    //my release
    public static final String MY_ER_ISSUE_URL = BASE_URL + "MyMarketServlet?";
    public static final String ER_ISSUE_DEL_URL = BASE_URL + "MarkDeleteServlet?";
    public static final String ISSUE_DEL_URL = BASE_URL + "DeleteSpServlet?";

    //old mark
    public static final String OLD_MARK_URL = BASE_URL + "SecondaryMarketServlet";
    /**
     * Like OLD_MARK_URL, it has no '?', so callers must add one before any query.
     */
    public static final String OLD_MARK_DETAIL_URL = BASE_URL + "SecondaryMarketDetailsServlet";

    //er
    public static final String ER_GOOD_DETAIL_URL = BASE_URL + "MarkDetailedInformation";

    //update
    public static final String UPDATE_CAR_URL = BASE_URL + "UpdateCarServlet?";
    public static final String UPDATE_IMPROVE_URL = BASE_URL + "UpdateImproveDataServlet?";
    public static final String UPDATE_ER_URL = BASE_URL + "MarkUpdate?";
    public static final String UPDATE_BASIC_URL = BASE_URL + "UpdateOrdinaryServlet?";
    public static final String UPDATE_HOUSE_URL = BASE_URL + "UpdateHouseServlet?";

    //home recommend
    public static final String YOU_HUI_URL = BASE_URL + "DiscountSer";

    //my
    public static final String STORE_URL_J = BASE_URL + "MyCollectionServlet";
    public static final String STORE_DEL_URL_J = BASE_URL + "MyconllectionServlet";

    public static final String IMGLB_URL = BASE_URL + "PhotoalbumServlet";
    /**
     * Ends in '?', while GOODS_URL, a different servlet, does not.
     */
    public static final String GOODS_LIST_URL = BASE_URL + "ShopGoodServlet?";
}
