package com.obvitix.ztxschool.ui.shop;

import com.obvitix.ztxschool.ui.http.JsonResult;

/**
 * ClassName: ShopResult
 *
 */
public class ShopResult implements JsonResult{
	private String iconName;//图标地址
	private String num;//图标
	private String bigTypeName;//商品大类名称
	private String id;//标识ID


	/**
	 * Leaves every field null; getters return null until a setter or the four-argument constructor
	 * fills them.
	 */
	public ShopResult()
	{
		
	}
	/**
	 * Arguments follow field order: icon name, num, big type name, id. All are strings, so
	 * swapping two still compiles but stores them in the wrong fields.
	 */
	public ShopResult(String iconName,String num,String bigTypeName,String id)
	{
		this.iconName=iconName;
		this.num=num;
		this.bigTypeName=bigTypeName;
		this.id=id;
		
	}
	/**  
	 * id  
	 *  
	 * @return  the id  
	 */
	public String getId() {
		return id;
	}

	/**  
	 * id  
	 * @param id   
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**  
	 * bigTypeName  
	 *  
	 * @return  the bigTypeName  
	 */
	public String getBigTypeName() {
		return bigTypeName;
	}
	/**  
	 * bigTypeName  
	 * @param bigTypeName   
	 */
	public void setBigTypeName(String bigTypeName) {
		this.bigTypeName = bigTypeName;
	}
	
	/**  
	 * num  
	 *  
	 * @return  the num  
	 */
	public String getNum() {
		return num;
	}

	/**  
	 * num  
	 * @param num   
	 */
	public void setNum(String num) {
		this.num = num;
	}

	/**  
	 * iconName  
	 *  
	 * @return  the iconName  
	 */
	public String getIconName() {
		return iconName;
	}

	/**  
	 * iconName  
	 * @param iconName   
	 */
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

}
