package net.peldavan.yiping.util;

/**
 * Holds endpoint and sizing constants. Every API address except forgetUrl is built by appending a
 * query path to ServerURL, so changing ServerURL moves all of them at once. The int pairs are
 * {width, height}, the form FrescoManager.setImageUri accepts as targetSize; it applies them only
 * when both values are positive.
 */
public class Constants {

	public static final String ServerURL = "https://cms.example/";
	public static final String TitlePicPre = ServerURL + "skin/default/images/share_logo.png";

	// Android CMS 分割线-----
	public static final String NewsSort = ServerURL + "e/extend/api/index.php?m=home&c=home&act=newsclass";

	/** 推荐轮播图接口 */
	public static final String BannerRecommZhuan = ServerURL + "e/extend/api/index.php?m=home&c=home&act=index";

	public static final String NewsList = ServerURL + "e/extend/api/index.php?m=home&c=home&act=recommend";
	public static final String SecondNews = ServerURL + "e/extend/api/index.php?m=home&c=home&act=news_content";
	
	/**
	 * Unlike the others, this path is relative and has no ServerURL prefix, so whoever uses it
	 * must supply the base address.
	 */
	public static final String forgetUrl = "e/member/GetpPassword";
	// Android CMS 分割线-----

	// Android Video CMS 分割线-----
	public static final String AskPro = ServerURL + "e/extend/api/index.php?m=question&c=index&act=expert";
	public static final String AskBar = ServerURL + "e/extend/api/index.php?m=question&c=index&act=questionClass";
	public static final String VideoList = ServerURL + "e/extend/api/index.php?m=video&c=index&act=index";
	public static final String AskDetailList = ServerURL + "e/extend/api/index.php?m=question&c=index&act=questionAll";
	// Android Video MeList CMS 分割线-----

	// 用户相关
	public static final String Login = ServerURL + "e/extend/api/index.php?m=user&c=login&act=login"; // 登录
	public static final String Logout = ServerURL + "e/extend/api/index.php?m=user&c=login&act=logout"; // 登出
	public static final String RegistUrl = ServerURL + "e/extend/api/index.php?m=user&c=register&act=register"; // 注册

	// 第三方相关
	public static final String Third_Sina = ServerURL + "e/extend/api/index.php?m=user&c=login&act=weiBo"; // 微博登录
	public static final String Third_Weixin = ServerURL + "e/extend/api/index.php?m=user&c=login&act=weChat"; // 微信登录
	public static final String VerifyCode = ServerURL + "e/extend/api/index.php?m=user&c=register&act=getVrifyCode";// 获取验证码

	// 个人中心
	public static final String MeList = ServerURL + "e/extend/api/index.php?m=userInfo&c=userInfo&act=personal";
	/**
	 * Used as a targetSize, this becomes ResizeOptions width 500 and height 200, so banner images
	 * are decoded near that size instead of at full resolution.
	 */
	public static final int[] HOME_BANNER_SIZE = new int[] { 500, 200 };

	public static final int[] PRODUCT_SAMLL_SIZE = new int[] { 300, 200 };

	/**
	 * Integer.MAX_VALUE, 2147483647, serves as the default cache time.
	 */
	public static final int CACHE_TIME_DEFAULT = Integer.MAX_VALUE;

	public static final boolean isAutoTime = true;
}
