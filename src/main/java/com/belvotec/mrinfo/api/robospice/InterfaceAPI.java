/*
 * Declares the Retrofit 1 endpoints of the app's server. MrinfoService registers this interface
 * and parses every JSON reply through Gson with ListTypeAdapterFactory. Each method builds a GET,
 * except the one form POST, and appends its query values in parameter order. Primitive int and
 * double arguments are always sent, even when they are 0. A failed call surfaces as Retrofit's
 * RetrofitError instead of a return value. Many methods take several adjacent String or int
 * parameters, so a shifted argument still compiles and sends the wrong value under the wrong name.
 */
package com.belvotec.mrinfo.api.robospice;

import com.belvotec.mrinfo.model.AutoCompleteList;
import com.belvotec.mrinfo.model.MarqueeList;
import com.belvotec.mrinfo.model.PriceTrendDataObject;
import com.belvotec.mrinfo.model.VersionCheckItem;
import com.belvotec.mrinfo.model.agent.AgentData;
import com.belvotec.mrinfo.model.agent.AgentDetailData;
import com.belvotec.mrinfo.model.branch.BranchData;
import com.belvotec.mrinfo.model.branch.BranchDetailDataObject;
import com.belvotec.mrinfo.model.branch.EstateBranchData;
import com.belvotec.mrinfo.model.branch.NearestBranchData;
import com.belvotec.mrinfo.model.district.DistrictData;
import com.belvotec.mrinfo.model.estate.DistrictEstateData;
import com.belvotec.mrinfo.model.estate.EstateData;
import com.belvotec.mrinfo.model.estate.HotEstateData;
import com.belvotec.mrinfo.model.estate.NearestBuildingList;
import com.belvotec.mrinfo.model.estate.TransactionStockData;
import com.belvotec.mrinfo.model.estate.TrendData;
import com.belvotec.mrinfo.model.estate.floor_plan.BuildingListData;
import com.belvotec.mrinfo.model.estate.floor_plan.FlatListData;
import com.belvotec.mrinfo.model.estate.floor_plan.FloorListData;
import com.belvotec.mrinfo.model.estate.floor_plan.FloorPlanDataObject;
import com.belvotec.mrinfo.model.estate.school.SchoolData;
import com.belvotec.mrinfo.model.estate.school.SchoolDetailDataObject;
import com.belvotec.mrinfo.model.firsthand.FirstHandData;
import com.belvotec.mrinfo.model.firsthand.FirstHandDeclaration;
import com.belvotec.mrinfo.model.firsthand.FirstHandDetailData;
import com.belvotec.mrinfo.model.firsthand.FirstHandDistrictData;
import com.belvotec.mrinfo.model.firsthand.FirstHandDocumentDetailData;
import com.belvotec.mrinfo.model.firsthand.FirstHandNewsDetailsList;
import com.belvotec.mrinfo.model.firsthand.FirstHandNewsList;
import com.belvotec.mrinfo.model.hot_search.HotSearchData;
import com.belvotec.mrinfo.model.news.NewsCategoryData;
import com.belvotec.mrinfo.model.news.NewsData;
import com.belvotec.mrinfo.model.news.NewsDetailDataObject;
import com.belvotec.mrinfo.model.stock.StockDetailDataObject;
import com.belvotec.mrinfo.model.stock.StockList;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The app's API, called synchronously from the requests in package unnamed. Parameters follow the
 * order in which the requests pass their values; a null parameter is left out of the query.
 */
public interface InterfaceAPI {

	@GET("/version/check")
	public VersionCheckItem getVersionCheckItem(@Query("lang") String lang, @Query("platform") String platform,
			@Query("version_name") String versionName);

	/**
	 * This call and the next three take only lang, so with a null lang the request carries no
	 * query string at all.
	 */
	@GET("/district/list")
	public DistrictData getDistrictList(@Query("lang") String lang);

	@GET("/hotsearch")
	public HotSearchData getHotSearchData(@Query("lang") String lang);

	@GET("/marquee")
	public MarqueeList getMarqueeList(@Query("lang") String lang);

	@GET("/pricetrend")
	public PriceTrendDataObject getPriceTrendData(@Query("lang") String lang);

	/**
	 * page and page_size are ints and so always appear, while region_id, dist_id and keyword can
	 * each drop out on their own.
	 */
	@GET("/firsthand/list")
	public FirstHandData getFirstHandDataV2(@Query("lang") String lang, @Query("region_id") String regionId,
			@Query("dist_id") String distId, @Query("keyword") String keyword, @Query("page") int page,
			@Query("page_size") int pageSize);

	/**
	 * Takes only region_id besides lang, with no district or paging values.
	 */
	@GET("/firsthand/district")
	public FirstHandDistrictData getFirstHandDistrictList(@Query("lang") String lang, @Query("region_id") String regionId);

	/**
	 * Detail, declaration and document calls all key on est_id; the document call adds doc_type to
	 * pick which document is returned.
	 */
	@GET("/firsthand/detail")
	public FirstHandDetailData getFirstHandDetailV2(@Query("lang") String lang, @Query("est_id") String estId);

	@GET("/firsthand/declaration")
	public FirstHandDeclaration getFirstHandDeclarationV2(@Query("lang") String lang, @Query("est_id") String estId);

	@GET("/firsthand/document")
	public FirstHandDocumentDetailData getFirstHandDetailDocumentV2(@Query("lang") String lang,
			@Query("est_id") String estId, @Query("doc_type") String docType);

	/**
	 * page_size comes before page here, the reverse of getFirstHandDataV2. For example,
	 * getFirstHandNewsList(lang, id, 20, 1) sends page_size=20&page=1.
	 */
	@GET("/firsthand/news/list")
	public FirstHandNewsList getFirstHandNewsList(@Query("lang") String lang, @Query("est_id") String estId,
			@Query("page_size") int pageSize, @Query("page") int page);

	/**
	 * Takes only news_id and no lang, unlike the other first-hand calls.
	 */
	@GET("/firsthand/news/detail")
	public FirstHandNewsDetailsList getFirstHandNewsDetails(@Query("news_id") String newsId);

	/**
	 * Shares HotEstateData with getEstateTrendList, but here page and page_size come right after
	 * lang, while that call has them last.
	 */
	@GET("/estate/hot")
	public HotEstateData getTxEstateList(@Query("lang") String lang, @Query("page") int page,
			@Query("page_size") int pageSize, @Query("flag") String flag, @Query("region_id") String regionId,
			@Query("dist_id") String distId);

	@GET("/estate/trend/list")
	public HotEstateData getEstateTrendList(@Query("lang") String lang, @Query("flag") String flag,
			@Query("region_id") String regionId, @Query("dist_id") String distId, @Query("page") int page,
			@Query("page_size") int pageSize);

	/**
	 * page and page_size are boxed Integers here, so passing null omits them. The int paging
	 * parameters elsewhere always send a number, e.g. page=0.
	 */
	@GET("/estate/list")
	public DistrictEstateData getDistrictEstateList(@Query("lang") String lang, @Query("list_type") String listType,
			@Query("region_id") String regionId, @Query("dist_id") String distId, @Query("flag") String flag,
			@Query("page") Integer page, @Query("page_size") Integer pageSize, @Query("kg_net") String kgNet,
			@Query("dist_net") String distNet, @Query("ss_net") String ssNet);

	/**
	 * ids comes before lang, unlike most calls. All ids travel in the single ids value.
	 */
	@GET("/estate/ids")
	public DistrictEstateData getEstatesByIds(@Query("ids") String ids, @Query("lang") String lang,
			@Query("flag") String flag, @Query("page") int page, @Query("page_size") int pageSize);

	@GET("/estate/detail")
	public EstateData getEstateDetail(@Query("lang") String lang, @Query("est_id") String estId);

	@GET("/estate/branch")
	public EstateBranchData getEstateBranchList(@Query("lang") String lang, @Query("est_id") String estId,
			@Query("page_size") int pageSize, @Query("page") int page);

	/**
	 * Keyed only by est_id, with no lang.
	 */
	@GET("/estate/trend")
	public TrendData getEstatePriceTrend(@Query("est_id") String estId);

	/**
	 * Pages with page alone; there is no page_size parameter.
	 */
	@GET("/estate/transaction")
	public TransactionStockData getTransactionStockList(@Query("lang") String lang, @Query("est_id") String estId,
			@Query("tx_type") String txType, @Query("page") int page);

	@GET("/estate/building/list")
	public BuildingListData getBuildingList(@Query("lang") String lang, @Query("est_id") String estId);

	/**
	 * bldg_id, phase_id and street_id are separate optional strings; any null one is left off.
	 */
	@GET("/estate/floor/list")
	public FloorListData getFloorList(@Query("lang") String lang, @Query("est_id") String estId,
			@Query("bldg_id") String buildingId, @Query("phase_id") String phaseId, @Query("street_id") String streetId);

	/**
	 * A flat list is keyed by building and floor, not by estate.
	 */
	@GET("/estate/flat/list")
	public FlatListData getFlatList(@Query("lang") String lang, @Query("bldg_id") String buildingId,
			@Query("floor") String floor);

	/**
	 * Takes no lang. The plan is chosen by building, floor, flat and house_bldg_id.
	 */
	@GET("/estate/floorplan")
	public FloorPlanDataObject getFloorPlan(@Query("bldg_id") String buildingId, @Query("floor") String floor,
			@Query("flat_id") String flatId, @Query("house_bldg_id") String houseBuildingId);

	/**
	 * lat and lng are doubles and so always sent. The price and area bounds, radius and filters
	 * are strings that can each be omitted.
	 */
	@GET("/building/nearest")
	public NearestBuildingList getNearestBuildings(@Query("lang") String lang, @Query("price_from") String priceFrom,
			@Query("price_to") String priceTo, @Query("area_from") String areaFrom, @Query("area_to") String areaTo,
			@Query("lat") double latitude, @Query("lng") double longitude, @Query("radius") String radius,
			@Query("bldg_type") String buildingType, @Query("usage") String usage, @Query("sort") String sort,
			@Query("tx_type") String txType);

	/**
	 * Filters by dist_code and dist_net, not the dist_id used by most other calls.
	 */
	@GET("/school/list")
	public SchoolData getSchoolList(@Query("lang") String lang, @Query("type") String type,
			@Query("dist_code") String distCode, @Query("dist_net") String distNet);

	@GET("/school/detail")
	public SchoolDetailDataObject getSchoolDetail(@Query("lang") String lang, @Query("school_id") String schoolId);

	/**
	 * Takes no parameters; the category list comes back the same for every caller.
	 */
	@GET("/news/category")
	public NewsCategoryData getCategoryList();

	/**
	 * page_size comes before page, as in the other news and branch list calls.
	 */
	@GET("/news/list")
	public NewsData getNewsList(@Query("category_id") String categoryId, @Query("category_type") String categoryType,
			@Query("page_size") int pageSize, @Query("page") int page);

	@GET("/news/detail")
	public NewsDetailDataObject getNewsDetail(@Query("news_id") String newsId);

	/**
	 * encoding is sent as its own query value next to keyword.
	 */
	@GET("/agent/search")
	public AgentData getSearchedAgent(@Query("lang") String lang, @Query("page") int page,
			@Query("page_size") int pageSize, @Query("encoding") String encoding, @Query("keyword") String keyword);

	/**
	 * Returns the same AgentData type as the agent search, filtered by region and district instead
	 * of keyword.
	 */
	@GET("/agent/top")
	public AgentData getTopAgents(@Query("lang") String lang, @Query("region_id") String regionId,
			@Query("dist_id") String distId);

	/**
	 * licenceNo holds one licence number or several joined by commas.
	 */
	@GET("/agent/detail")
	public AgentDetailData getAgentDetail(@Query("lang") String lang, @Query("licence_no") String licenceNo,
			@Query("email") String email);

	/**
	 * The fields go URL-encoded in the POST body, not the URL. The raw Response is returned
	 * unconverted, so the caller reads its status and body itself.
	 */
	@FormUrlEncoded
	@POST("/enquiry")
	public Response sendEnquiry(@Field("lang") String lang, @Field("name") String name, @Field("phone") String phone,
			@Field("email") String email, @Field("agent_email") String agentEmail, @Field("stock_id") String stockId,
			@Field("message") String message);

	/**
	 * Filters by region_code, not the region_id the estate and first-hand calls use.
	 */
	@GET("/branch/list")
	public BranchData getBranchList(@Query("lang") String lang, @Query("region_code") String regionCode,
			@Query("dist_id") String distId, @Query("page_size") int pageSize, @Query("page") int page);

	/**
	 * A branch is identified by dept_id, the same key getBranchStockList uses.
	 */
	@GET("/branch/detail")
	public BranchDetailDataObject getBranchDetail(@Query("lang") String lang, @Query("dept_id") String deptId);

	/**
	 * Longitude comes before latitude here, the reverse of getNearestBuildings. Both are doubles,
	 * so swapping them compiles. radius is an int here but a String there.
	 */
	@GET("/branch/nearest")
	public NearestBranchData getNearestBranches(@Query("lang") String lang, @Query("lng") double longitude,
			@Query("lat") double latitude, @Query("radius") int radius);

	/**
	 * The three suggestion calls share AutoCompleteList. Only this one takes hint_type and scope.
	 */
	@GET("/search/autocomplete")
	public AutoCompleteList getAutoComplete(@Query("lang") String lang, @Query("keyword") String keyword,
			@Query("hint_type") String hintType, @Query("scope") String scope);

	/**
	 * Sends only lang and keyword to the search suggestion path.
	 */
	@GET("/search/suggest")
	public AutoCompleteList getAutoCompleteSuggest(@Query("lang") String lang, @Query("keyword") String keyword);

	/**
	 * Same parameters as getAutoCompleteSuggest, but sent to the estate suggestion path.
	 */
	@GET("/estate/suggest")
	public AutoCompleteList getEstateSuggest(@Query("lang") String lang, @Query("keyword") String keyword);

	/**
	 * A stock is picked by serial_no and type, with licence_no sent alongside.
	 */
	@GET("/stock/detail")
	public StockDetailDataObject getStockDetail(@Query("lang") String lang, @Query("serial_no") String serialNo,
			@Query("type") String type, @Query("licence_no") String licenceNo);

	/**
	 * This overload and the next hit the same path and differ only by criteria_id. Java picks one
	 * by argument count: 7 arguments reach this one, 6 the other. read_count is an int and always
	 * sent.
	 */
	@GET("/stock/detail/read")
	public StockDetailDataObject getStockDetailAndUpdateRead(@Query("lang") String lang,
			@Query("serial_no") String serialNo, @Query("type") String type, @Query("licence_no") String licenceNo,
			@Query("criteria_id") String criteriaId, @Query("udid") String udid, @Query("read_count") int readCount);

	/**
	 * Calls with six arguments land here and never send criteria_id.
	 */
	@GET("/stock/detail/read")
	public StockDetailDataObject getStockDetailAndUpdateRead(@Query("lang") String lang,
			@Query("serial_no") String serialNo, @Query("type") String type, @Query("licence_no") String licenceNo,
			@Query("udid") String udid, @Query("read_count") int readCount);

	/**
	 * 26 parameters, 24 of them Strings, so arguments must line up by position. Each optN query
	 * name matches its position in the list, e.g. opt5 is the fifth. page is the 19th and
	 * page_size the 24th.
	 */
	@GET("/stock/list")
	public StockList getStockList(@Query("lang") String lang, @Query("price_from") String priceFrom,
			@Query("price_to") String priceTo, @Query("area_from") String areaFrom, @Query("opt5") String opt5,
			@Query("area_to") String areaTo, @Query("bldg_id") String buildingId, @Query("est_id") String estId,
			@Query("dist_id") String distId, @Query("opt10") String opt10, @Query("opt11") String opt11,
			@Query("opt12") String opt12, @Query("opt13") String opt13, @Query("feature") String feature,
			@Query("opt15") String opt15, @Query("opt16") String opt16, @Query("opt17") String opt17,
			@Query("opt18") String opt18, @Query("page") int page, @Query("bldg_type") String buildingType,
			@Query("usage") String usage, @Query("sort") String sort, @Query("tx_type") String txType,
			@Query("page_size") int pageSize, @Query("opt25") String opt25, @Query("opt26") String opt26);

	/**
	 * lastReadTime is a Long, so null omits last_read_time. est_ids and dist_ids each carry all
	 * their ids in one string. page and page_size are the last two arguments.
	 */
	@GET("/stock/search")
	public StockList searchStocks(@Query("lang") String lang, @Query("area_from") String areaFrom,
			@Query("area_to") String areaTo, @Query("area_type") String areaType, @Query("bedroom") String bedroom,
			@Query("est_ids") String estIds, @Query("dist_ids") String distIds, @Query("feature") String feature,
			@Query("price_from") String priceFrom, @Query("price_to") String priceTo, @Query("sort") String sort,
			@Query("tx_type") String txType, @Query("criteria_id") String criteriaId, @Query("source") String source,
			@Query("last_date") String lastDate, @Query("after_date") String afterDate,
			@Query("last_read_time") Long lastReadTime, @Query("page") int page, @Query("page_size") int pageSize);

	/**
	 * page_size precedes page.
	 */
	@GET("/stock/branch")
	public StockList getBranchStockList(@Query("lang") String lang, @Query("dept_id") String deptId,
			@Query("page_size") int pageSize, @Query("page") int page);

	/**
	 * page precedes page_size here, the opposite of getBranchStockList.
	 */
	@GET("/stock/estate")
	public StockList getEstateStockList(@Query("lang") String lang, @Query("est_id") String estId,
			@Query("tx_type") String txType, @Query("page") int page, @Query("page_size") int pageSize);

	/**
	 * Lists stocks by licence_no with page before page_size.
	 */
	@GET("/stock/agent")
	public StockList getAgentStockList(@Query("lang") String lang, @Query("licence_no") String licenceNo,
			@Query("page") int page, @Query("page_size") int pageSize);

	/**
	 * lang comes before ids here but after it in getEstatesByIds. udid comes last.
	 */
	@GET("/stock/ids")
	public StockList getStocksByIds(@Query("lang") String lang, @Query("ids") String ids, @Query("page") int page,
			@Query("page_size") int pageSize, @Query("udid") String udid);
}
