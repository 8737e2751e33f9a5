/*
 * Saves an upload described by the configuration map. Base64 payloads go to Base64Uploader with
 * the map untouched. For every other upload, each "space/" placeholder in the map's string values
 * is rewritten in place, so the caller also sees the rewritten paths, and the map is then passed
 * to BinaryUploader.
 */
package com.baidu.ueditor.upload;

import com.baidu.ueditor.define.State;

import framework.common.tools.FrameworkConstants;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class Uploader {
	private HttpServletRequest request = null;
	private Map<String, Object> conf = null;
	public static String IMAGE_PATH= "/framework-minisys-jsp-2.0/web/ueditor/jsp/upload/image";
	public Uploader( HttpServletRequest request, Map<String, Object> conf ) {
		this.request = request;
		this.conf = conf;
	}
	
	public final State doExec() {
		
		String filedName = (String)this.conf.get( "fieldName" );
		State state = null;

		// Only the exact string "true" selects the Base64 branch.
		if ( "true".equals( this.conf.get( "isBase64" ) ) ) {
			state = Base64Uploader.save( this.request.getParameter( filedName ),
					this.conf );
			return state;
		}
		
		/*
		 * 对路径进行转换
		 */
		// 设置所有上传文件的存放地址
		if((String)conf.get("savePath")!=null){
			String p = FrameworkConstants.PROJECT_NAME+"/web/ueditor/jsp/upload/image";
			// This runs before the loop below, so savePath still holds its placeholder. For
			// example, "space/{yyyy}" becomes PROJECT_NAME +
			// "/web/ueditor/jsp/upload/image{yyyy}".
			p=((String)conf.get("savePath")).replaceAll("space/", p);
			conf.put("frameworksavePath", p);
		}
		// 设置其他路径
		for(String key:conf.keySet()){
			if(conf.get(key)!=null&&conf.get(key) instanceof String){
				// Every string value is rewritten with the fixed IMAGE_PATH prefix, including
				// savePath itself.
				conf.put(key, ((String)conf.get(key)).replaceAll("space/", IMAGE_PATH));
			}
		}

		state = BinaryUploader.save( this.request, this.conf );

		return state;
	}
}
