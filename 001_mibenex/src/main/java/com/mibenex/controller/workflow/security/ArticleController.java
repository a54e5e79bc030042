/*
 * Serves article records as JSON: single lookups by code or by key id, saving (add or update),
 * fetching the raw model, and a paged list limited to articles the current user is authorized to
 * see. An article's photo path is stored as a JSON array. The first element's filePathName and
 * groupName are turned into a display URL through F2FileServerUtil and written into the article's
 * full-path field. Every handler writes its result straight to the response, not to a view.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.FilePathType;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.F2FileServerUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.SqlInjectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.impl.iservices.IArticlessService;
import com.mibenex.system.security.impl.model.Article;
import com.mibenex.system.security.utils.PublicAuthorUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/workflow/security/article/")
public class ArticleController extends BaseController 
{
	@Autowired
	IArticlessService articleService;
	private String ViewPath="/workflow/security/article/";
		
	@RequestMapping(value = "getArticleDataByCode")
	public void getArticleDataByCode(HttpServletRequest request, HttpServletResponse response)
	{
		// The code comes through WebHelper's request lookup rather than the request argument.
		String code = WebHelper.query("code"); //编码

		// Null when no article has this code; every later use of the article is guarded for that
		// case.
		Article article = articleService.getModelByArticleCode(code);
		
		String filePathName = "";
		String groupName = "";
		if(article != null && StringUtil.isNotEmpty(article.getArticlePhotoPath()))
		{
			// Only the first array element is used; for example
			// [{"filePathName":"a.jpg","groupName":"g1"}] yields filePathName "a.jpg" and
			// groupName "g1", and any later entries are ignored.
			JSONArray jarray = JSONArray.parseArray(article.getArticlePhotoPath());
			if(jarray != null && jarray.size() > 0)
			{
				JSONObject jObject = (JSONObject) jarray.get(0);
				 filePathName = jObject.getString("filePathName");
				 groupName = jObject.getString("groupName");
			}
		}
	
		// The URL is built even when there is no photo, with empty names, but it is only used when
		// the photo path is not blank.
		String showImgUrl = F2FileServerUtil.getShowImgUrl(RequestUtil.getContextPath(request), FilePathType.article.toString(), filePathName, groupName);			
		// Wraps the URL in a fixed 85x60 img tag; a missing article or blank photo path gives an
		// empty string.
		String articlePhotoPathImage = (article != null && !StringUtil.isNullOrWhiteSpace(article.getArticlePhotoPath())) ? StringUtil.format("<img id=\"ArticleImage\"  height = \"60px\" width = \"85px\" src = \"{0}\" />", showImgUrl)	: "";
	
		if(article != null)
			article.setArticlePhotoFullPath(articlePhotoPathImage);
	
    	String jsonResult = JsonHelper.objectToJSON(article);
        JsonHelper.write(response,jsonResult);
	}

	/**
	 * 查看
	 * */
	@RequestMapping(value = "getArticleViewData")
	public void getArticleViewData(HttpServletRequest request, HttpServletResponse response)
	{
		boolean isLink=WebHelper.queryBoolean("isLink", false); //是否为连接,

		// Unlike getArticleDataByCode, the article is looked up by its key id; the photo handling
		// that follows is the same.
		String articleId = WebHelper.getKeyId();
		Article article = articleService.getModelById(articleId);
		
		String filePathName = "";
		String groupName = "";
		if(article != null && StringUtil.isNotEmpty(article.getArticlePhotoPath()))
		{
			JSONArray jarray = JSONArray.parseArray(article.getArticlePhotoPath());
			if(jarray != null && jarray.size() > 0)
			{
				JSONObject jObject = (JSONObject) jarray.get(0);
				 filePathName = jObject.getString("filePathName");
				 groupName = jObject.getString("groupName");
			}
		}
	
		String showImgUrl = F2FileServerUtil.getShowImgUrl(RequestUtil.getContextPath(request), FilePathType.article.toString(), filePathName, groupName);			
		String articlePhotoPathImage = (article != null && !StringUtil.isNullOrWhiteSpace(article.getArticlePhotoPath())) ? StringUtil.format("<img id=\"ArticleImage\"  height = \"60px\" width = \"85px\" src = \"{0}\" />", showImgUrl)	: "";
	
		if(article != null)
			article.setArticlePhotoFullPath(articlePhotoPathImage);
		

    	String jsonResult = JsonHelper.objectToJSON(article);
        JsonHelper.write(response,jsonResult);
	}

	@RequestMapping(value = "saveArticle")
	public void saveArticle(HttpServletRequest request, HttpServletResponse response) throws IllegalStateException, IOException {
		
		// Read straight from the request and applied only when adding; updates keep the stored
		// infoType unless the form itself carries it.
		String infoType = request.getParameter("infoType");
		// Any form action other than Add is treated as an update of the record named by the key
		// id.
		if (WebHelper.getFormAction().equals(FormAction.Add)) {
			
			IUser currUser = WebHelper.getCurrentUser();

			Article entity = new Article();

			// Request fields are copied in first, so the id, tenant, creator and timestamps set
			// afterwards overwrite anything the client sent for them.
			entity = (Article) WebHelper.queryEntity(request, entity, false, null);
			entity.setArticleId(Guid.getNewGuid());
			entity.setInfoType(infoType);
			entity.setTenantId(currUser.getTenantId());
			entity.setCreatedTime(DateUtil.getCurrentDate());
			entity.setCreator(currUser.getRealName());
			entity.setArticleUpdateTime(DateUtil.getCurrentDate());

			// Uniqueness is only checked for a non-blank code, so several articles may share a
			// blank code.
			if (!StringUtil.isNullOrWhiteSpace(entity.getArticleCode()))
			{
				boolean isExist = articleService.isExist("ArticleCode", entity.getArticleCode());
				if (isExist)
				{
					// Returns a failure result and stops here, so nothing is inserted.
					String jsonResult = JsonHelper.outResult(false, "文章编码数据库中已存在，请修改编码");
			        JsonHelper.write(response,jsonResult);
			        return;
				}
			}
			articleService.insert(entity);
		}
		else
		{
			// The update path loads the stored row, overlays request fields and refreshes the
			// update time; the code uniqueness check is not repeated here.
			Article model = articleService.getModelById(WebHelper.getKeyId());
			model = (Article) WebHelper.queryEntity(request, model, false, null);
			model.setArticleUpdateTime(DateUtil.getCurrentDate());
			articleService.update(model);
		}
		String jsonResult = JsonHelper.outResult(true, "保存成功");
        JsonHelper.write(response,jsonResult);

	}

	/**
	 * 得到json model
	 * */
	@RequestMapping(value = "getArticleJson")
	public void getArticleJson(HttpServletRequest request, HttpServletResponse response)
	{
		// When no id is given, an empty Article is serialized instead of a lookup result.
		Article entity = new Article();
		String articleId = WebHelper.getKeyId();
		
		if (!StringUtil.isNullOrWhiteSpace(articleId))
		{
			entity = articleService.getModelById(articleId);
		}
		
    	String jsonResult = JsonHelper.objectToJSON(entity);
        JsonHelper.write(response,jsonResult);
	}

	@RequestMapping(value = "loadPersonalArticleListJsonByPage")
	public void loadPersonalArticleListJsonByPage(HttpServletRequest request, HttpServletResponse response) {
		int pageIndex = super.getPageIndex();
		int pageSize = super.getPageSize();
		String order = super.getOrder();
		String sort = super.getSort();
		MyInteger total = new MyInteger();
		MyInteger pageCount = new MyInteger();
		// For example, sort "ArticleTitle" and order "desc" give " ArticleTitle desc ".
		String orderBy = StringUtil.format(" {0} {1} ", sort, order);

		String articleTitle = WebHelper.query("ArticleTitle");
		// Defaults to the article path type and is also used as the path type when building each
		// row's image URL.
		String infoType = WebHelper.query("infoType", FilePathType.article.toString());
		String pathType=infoType;
		String defaultWhere = WebHelper.query("defaultWhere");
		String publicAuthorizeType = WebHelper.query("publicAuthorizeType");
		int doCount=1; 
		StringBuilder whereStr = new StringBuilder();
		// Records whether a clause is already present, so the next clause must be joined with
		// "and".
		boolean haveAnd=false;
		if (!StringUtil.isNullOrWhiteSpace(defaultWhere)) {
			// The client-supplied filter has its SQL keywords restored before it is used as raw
			// SQL.
			defaultWhere = SqlInjectionUtil.restoreSqlKeywords(defaultWhere);
			// 括起来，使后面的条件（含授权过滤）对整个defaultWhere生效
			whereStr.append("(" + defaultWhere + ")");
			haveAnd = true;
		}

		if (!StringUtil.isNullOrWhiteSpace(articleTitle)) {
			if (haveAnd) {
				whereStr.append(" and ");
			}
			// 转义单引号，防止标题内容破坏SQL语句
			whereStr.append(StringUtil.format(" articleTitle like '%{0}%'", articleTitle.trim().replace("'", "''")));
			haveAnd = true;
		}
		 

		// Keys of the entities the current user is granted for the given public authorize type,
		// within the user's tenant.
		List<String> listSource = PublicAuthorUtil.getEntityKeyListByUserId(
				WfWebHelper.getCurrentUser().getTenantId(),publicAuthorizeType,
				WfWebHelper.getCurrentUser().getUserId());

		// Joins the authorization clause to any earlier filter or title clause.
		if (!(whereStr.toString() .equals("")))
		{
			whereStr.append(" and");
		}

		// With no granted keys, a fresh GUID literal keeps "in (...)" valid while matching no
		// article, so the user sees an empty page instead of every article.
		String keys = CollectionUtil.list2StringAndSinglequote(listSource);
		whereStr.append(StringUtil.format("  (ArticleId in ({0}))",
				keys.trim().equals("") ? StringUtil.format("'{0}'", Guid.getNewGuid()) : keys));

		// total and pageCount are filled in by the service and passed on to the grid result.
		List<Article> list = articleService.getListByPage(whereStr.toString(), orderBy, pageIndex, pageSize, total,
				pageCount, doCount);

		for (Article a : list) { 
			if(!StringUtil.isNullOrWhiteSpace(a.getArticlePhotoPath()))
			{ 
		         // An empty site prefix makes each row's image URL come from the file server
		         // utility without the context path, unlike the single-article handlers.
		         String serverWebSite="";
			  
		         String filePathName="",groupName="";
		  	     if(StringUtil.isNotEmpty(a.getArticlePhotoPath()))
		  	     {
				   JSONArray jarray = JSONArray.parseArray(a.getArticlePhotoPath());
				   if(jarray!=null && jarray.size()>0)
				   {
					   JSONObject jObject = (JSONObject) jarray.get(0);
					   filePathName = jObject.getString("filePathName");
					   groupName = jObject.getString("groupName");
				   } 
		  	     }
		  	     
		  	     // Rows whose first photo entry has no file name keep whatever full path they
		  	     // already had.
		  	     if(StringUtil.isNotEmpty(filePathName))
		  	     {
			            String showImgUrl = F2FileServerUtil.getShowImgUrl(serverWebSite, pathType, filePathName, groupName);			
			            String articlePhotoPathImage = showImgUrl;
			            a.setArticlePhotoFullPath(articlePhotoPathImage);
		  	     }
	  	   }
			// Article bodies are blanked so the list payload carries only the summary fields.
			a.setArticleContent("");
		}
		String jsonResult = JsonHelper.objectToJSON(list);
		// Wraps the rows with the total and page count in the grid's expected JSON shape.
		jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonResult, total.getValue(), pageCount.getValue());
		
		JsonHelper.write(response, jsonResult);
	}
}
