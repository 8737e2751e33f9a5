package framework.basic.servlet;

import framework.basic.dao.IAttachmentDAO;
import framework.basic.domain.Attachment;
import framework.basic.service.IAttachmentService;
import framework.basic.service.ILOBService;
import framework.basic.web.SystemVarConstants;
import framework.common.exception.FrameworkException;
import framework.common.tools.prop.Path;
import framework.web.Escape;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.context.WebApplicationContext;

/**
 * This servlet is not Spring-managed, so beans come from the root web application context. A
 * request is served by the first non-empty parameter, checked in this order: id, lobId, filename,
 * filePath. With none of them, nothing is written.
 */
public class AttachmentDownloadServlet extends HttpServlet {
	private static final long serialVersionUID = -805606040581634107L;

	private IAttachmentDAO attachmentDAO;
	
	private IAttachmentService attachmentService;
	
	private ILOBService lobService;

	/**
	 * The doGet method of the servlet.<br>
	 * 
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setContentType("text/html; charset=UTF-8");
        request.setCharacterEncoding("UTF-8");
		try {
			// 取得Servlet上下文
			ServletContext ctx = getServletContext();
			WebApplicationContext wac = (WebApplicationContext) ctx
					.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
			this.attachmentDAO = (IAttachmentDAO) wac.getBean("attachmentDAO");
			this.attachmentService = (IAttachmentService) wac
					.getBean("attachmentService");
			this.lobService = (ILOBService) wac.getBean("lobService");
			String attaId = request.getParameter("id");
			String name = request.getParameter("name");
			// The name arrives escaped by the client and is decoded here before use.
			name = StringUtils.isNotEmpty(name)?Escape.unescape(name):name;
			if(StringUtils.isNotEmpty(attaId)){
				Attachment attachment = attachmentDAO.getAttachmentById(attaId);
				// 文件重命名
				if(StringUtils.isNotEmpty(name) && !(name + ".doc").equals(attachment.getName())){
					attachment.setName(name + ".doc");
					this.attachmentDAO.update(attachment);
				}
	            attachmentService.downloadAttachment(response, attachment);
	            String deleteSign = request.getParameter("delete");
	            // Deletion happens only after the download has been written. A failure is only
	            // logged, because the response is already committed.
	            if("true".equals(deleteSign)){
	            	try {
						this.attachmentService.deleteAttachment(attachment);
					} catch (FrameworkException e) {
						e.logError();
					}
	            }
				return;
			}
			String lobId = request.getParameter("lobId");
			if(StringUtils.isNotEmpty(lobId)){
				// A non-numeric lobId throws NumberFormatException and ends in the redirect below.
				this.attachmentService.downloadAttachment(response, Long.valueOf(lobId), name);
	            String deleteSign = request.getParameter("delete");
	            if("true".equals(deleteSign)){
	            	try {
						this.lobService.deleteLOBFileById(lobId);
					} catch (FrameworkException e) {
						e.logError();
					}
	            }
				return;
			}
			String filename = request.getParameter("filename");
			if(StringUtils.isNotEmpty(filename)){
				Attachment attachment = this.attachmentService.getAttachmentByFilename(filename);
	            attachmentService.downloadAttachment(response, attachment);
				return;
			}
			String filePath = request.getParameter("filePath");
			// A raw path is served only if it exists, a name is given, and it resolves inside the
			// upload folder or the project tmp folder where exports are written.
			if(StringUtils.isNotEmpty(filePath) && StringUtils.isNotEmpty(name) && 
					new File(filePath).exists() && (isInside(filePath, attachmentDAO.getUploadPath(""))
					|| isInside(filePath, Path.getProjectPath() + File.separator + "tmp"))){
	            attachmentService.downloadAttachment(response, filePath, name);
	            String deleteSign = request.getParameter("delete");
	            if("true".equals(deleteSign)){
	            	new File(filePath).delete();
	            }
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Redirects to the last path segment of PROJECT_PATH. For example, "/srv/app" or
			// "/srv/app/" gives "/app/bin/Main.html", because split drops trailing empty strings.
			response.sendRedirect(new StringBuilder("/")
				.append(SystemVarConstants.PROJECT_PATH
					.split("\\" + File.separator)[SystemVarConstants.PROJECT_PATH
					.split("\\" + File.separator).length - 1]).append("/bin/Main.html").toString());
		}
	}

	/**
	 * 文件是否在目录内(上传目录, 或报表导出的 tmp 目录)
	 */
	private static boolean isInside(String filePath, String folder) throws IOException {
		// Canonical paths resolve ".." and links. The appended separator stops the sibling
		// "/a/tmp2/x" from matching the folder "/a/tmp". The folder itself never counts as inside.
		return new File(filePath).getCanonicalPath().startsWith(new File(folder).getCanonicalPath() + File.separator);
	}
}
