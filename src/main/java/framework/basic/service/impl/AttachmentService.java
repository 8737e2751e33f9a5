/*
 * Keeps attachment records and their stored content in step. Each Attachment record holds an
 * owning entity (entityId, entityName), a display name, a stored file name, a version and, when
 * content lives outside the upload folder, a fileId into a LOB store or MongoDB.
 * SystemVarConstants.UPLOAD_TYPE picks the store: "2" means LOB, "3" means MongoDB, and
 * getAttachmentMessage reads from the upload folder for any other value. Add methods take a
 * version from getAttachmentVersion, build a stored name with createAttachmentName and persist
 * through attachmentDAO. Delete methods remove the disk file, the record and the store content.
 * Download methods stream content into an HttpServletResponse, and two static helpers move every
 * record's content between the upload folder and MongoDB.
 */
package framework.basic.service.impl;

import com.google.gson.reflect.TypeToken;

import framework.basic.dao.IAttachmentDAO;
import framework.basic.domain.Attachment;
import framework.basic.domain.LOBFile;
import framework.basic.domain.MongoDBFile;
import framework.basic.service.IAttachmentService;
import framework.basic.service.ILOBService;
import framework.basic.service.IMongoDBFileService;
import framework.basic.web.SimpleUserView;
import framework.basic.web.SystemVarConstants;
import framework.common.cache.InitServletBase;
import framework.common.exception.FrameworkException;
import framework.common.helpers.JsonHelper;
import framework.common.tools.ext.FileUtils;
import framework.common.tools.prop.Path;
import framework.unity.front.agent.EsbAgent;
import framework.unity.front.agent.convert.DefaultResponseJsonConvert;
import framework.web.Escape;
import framework.web.InitServlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 附件操作类，可实现上传、下载、删除、查看等功能
 */

@Service
public class AttachmentService implements IAttachmentService {
    /**.
     * 上传失败时，进度条进度值
     */
    private static final int CODE_ERROR = -9999;

    /**
     * 上传完成后，进度条状态
     */
    private static final int CODE_SUCCESS = -1;
    /**
     * 1=覆盖文件
     */
    private static final String OVERRIDE_FILE = "1";
    /**.
     * 新文件version
     */
    private static final int INIT_VERSION = 1;

    /**
     * Handles all record persistence and upload-folder lookups for the instance methods. The
     * static migration helpers fetch their own DAO bean instead of using this field.
     */
    @Resource
    private IAttachmentDAO attachmentDAO;
    /**
     * Not injected. addAttachment(File…), deleteAttachment and getAttachmentMessage each assign it
     * from a bean lookup just before they use it, so its value is whatever the last of those calls
     * fetched.
     */
    private IMongoDBFileService mongoDBFileService;

    /**
     * Holds LOB content. It is used by the byte, request and stream adds, the LOB copy, image
     * extraction, LOB downloads and deletes under UPLOAD_TYPE "2".
     */
    @Resource
    private ILOBService lobService;

    /**
     * 根据原实体ID批量更新实体ID
     */
    static final public String RELATE_ATTACHMENT_TO_ENTITY_ID_HQL = "update Attachment t set t.entityId=? where t.entityId=?";

    /**
     * 把文件导入到mongodb中
     */
    public static void importAttachmentToMongodb(String mongoTemplate) {
        // Both beans come from the servlet context because a static method cannot reach the
        // injected fields. Going through the service bean also keeps updateAttachment's
        // transaction.
        IAttachmentService attachmentService = (IAttachmentService) InitServlet.getBean("attachmentService");
        IAttachmentDAO attachmentDAO = (IAttachmentDAO) InitServlet.getBean("attachmentDAO");
        // A null list from the DAO ends the import without doing anything.
        List<Attachment> attachmentList = attachmentDAO.list();
        if (attachmentList != null) {
            for (Attachment atta : attachmentList) {
                // The folder string and the stored name are joined by plain concatenation, with no
                // separator added between them.
                File file = new File(attachmentService.getUploadPath(atta.getEntityName()) + atta.getFileName());
                MongoDBFile mongoDBFile = new MongoDBFile();
                // When the file is missing, the FileNotFoundException is only printed. The exists
                // check below then skips that record, so the loop goes on to the next one.
                try {
                    mongoDBFile.setFile(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (file.exists()) {
                    // The service bean is fetched again and its template reset for each record. A
                    // blank mongoTemplate argument selects the bean named "mongoTemplate"; any
                    // other value is used as the bean name.
                    IMongoDBFileService mongoDBFileService = (IMongoDBFileService) InitServletBase.getBean("mongoDBFileService");
                    if (StringUtils.isBlank(mongoTemplate)) {
                        mongoDBFileService.setMongoTemplate((MongoTemplate) InitServlet.getBean("mongoTemplate"));
                    } else {
                        mongoDBFileService.setMongoTemplate((MongoTemplate) InitServlet.getBean(mongoTemplate));
                    }
                    // The id returned by MongoDB is written back as the record's fileId, so later
                    // lookups by fileId find the imported content.
                    mongoDBFile = mongoDBFileService.saveMongoDBFile(mongoDBFile);
                    atta.setFileId(mongoDBFile.getId());
                    attachmentService.updateAttachment(atta);
                }
            }
        }
    }

    /**
     * 把mongodb中文档导出到附件中
     */
    public static void exportAttachment4Mongodb(String mongoTemplate) {
        // Runs the reverse of importAttachmentToMongodb. Each record's MongoDB content, found by
        // fileId, is written to its path in the upload folder.
        IAttachmentService attachmentService = (IAttachmentService) InitServlet.getBean("attachmentService");
        IAttachmentDAO attachmentDAO = (IAttachmentDAO) InitServlet.getBean("attachmentDAO");
        List<Attachment> attachmentList = attachmentDAO.list();
        if (attachmentList != null) {
            for (Attachment atta : attachmentList) {
                // The template is chosen the same way as in the import: a blank argument means the
                // bean "mongoTemplate", anything else is a bean name.
                IMongoDBFileService mongoDBFileService = (IMongoDBFileService) InitServletBase.getBean("mongoDBFileService");
                if (StringUtils.isBlank(mongoTemplate)) {
                    mongoDBFileService.setMongoTemplate((MongoTemplate) InitServlet.getBean("mongoTemplate"));
                } else {
                    mongoDBFileService.setMongoTemplate((MongoTemplate) InitServlet.getBean(mongoTemplate));
                }
                MongoDBFile mongoDBFile = mongoDBFileService.getMongoDBFileById(atta.getFileId());
                File file = new File(attachmentService.getUploadPath(atta.getEntityName()) + atta.getFileName());
                try {
                    // Missing parent folders and the file itself are created first. A record whose
                    // fileId finds nothing in MongoDB therefore ends up as an empty file at its
                    // path.
                    if (!file.exists()) {
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        file.createNewFile();
                    }
                    if (mongoDBFile != null) {
                        // Overwrites any existing file at that path with the MongoDB content.
                        org.apache.commons.io.FileUtils.copyInputStreamToFile(mongoDBFile.getFile(), file);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 新增附件
     * 
     * @param file
     *            附件文件
     * @param entityId
     *            附件对应实体ID
     * @param entityName
     *            附件对应实体名
     * @param attaName
     *            附件名称
     * @return 附件ID(String)
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public String addAttachment(File file, String entityId, String entityName, String attaName) throws FrameworkException {
        // A null file returns null, and no record is written.
        if (file == null) {
            return null;
        }

        try {
            attachmentDAO.getMaxUploadSize();
            // A null or empty attaName also returns null before anything is stored.
            if (!StringUtils.isNotEmpty(attaName)) {
                return null;
            }
            // 确定版本号
            int newVersion = getAttachmentVersion(entityId, entityName, attaName);
            Attachment atta = new Attachment();
            // Under UPLOAD_TYPE "2" the content goes into the LOB store and its id becomes the
            // record's fileId. Under "3" it goes to MongoDB instead. For other types only the
            // record is saved here.
            if (SystemVarConstants.UPLOAD_TYPE.equals("2")) {
                LOBFile lobFile = lobService.saveLOBFileByStream(new FileInputStream(file));
                atta.setFileId(lobFile.getId());
            }
            if (SystemVarConstants.UPLOAD_TYPE.equals("3")) {
                MongoDBFile e = new MongoDBFile();
                e.setFile(new FileInputStream(file));
                mongoDBFileService = (IMongoDBFileService) InitServletBase.getBean("mongoDBFileService");
                e = mongoDBFileService.saveMongoDBFile(e);
                atta.setFileId(e.getId());
            }
            atta.setName(attaName);
            atta.setEntityName(entityName);
            atta.setEntityId(entityId);
            atta.setFileName(file.getName());
            atta.setFileType(FileUtils.getFileNameSuffix(file.getName()));
            atta.setVersion(newVersion);
            atta.setRecordDate(new Date());
            // The length passes through String to Integer. A file longer than Integer.MAX_VALUE
            // bytes throws NumberFormatException, which the catch below wraps.
            atta.setSize(Integer.valueOf(String.valueOf(file.length())));
            atta = attachmentDAO.save(atta);
            // Returns the id the DAO assigned on save, as a string.
            return atta.getId().toString();
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException("framework-000", e);
        }
    }

    /**
     * 新增附件
     * 
     * @param bytes
     *            附件文件
     * @param entityId
     *            附件对应实体ID
     * @param entityName
     *            附件对应实体名
     * @param attaName
     *            附件名称
     * @return 附件ID(String)
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public String addAttachment(byte[] bytes, String entityId, String entityName, String attaName) throws FrameworkException {
        // Byte content is always stored as a LOB, whatever UPLOAD_TYPE is set to. The stored file
        // name is attaName itself, and no file type or size is recorded.
        try {
            // A null or empty attaName returns null without storing the bytes.
            if (!StringUtils.isNotEmpty(attaName)) {
                return null;
            }

            // 确定版本号
            int newVersion = getAttachmentVersion(entityId, entityName, attaName);
            Attachment atta = new Attachment();
            LOBFile lobFile = lobService.saveLOBFileByByte(bytes);
            atta.setFileId(lobFile.getId());

            atta.setName(attaName);
            atta.setEntityName(entityName);
            atta.setEntityId(entityId);
            atta.setFileName(attaName);
            atta.setVersion(newVersion);
            atta.setRecordDate(new Date());
            atta = attachmentDAO.save(atta);
            return atta.getId().toString();
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException("framework-000", e);
        }
    }

    /**
     * 新增附件
     * 
     * @param request
     *            进行附件上传的servlet请求
     * @return 附件ID(String)
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public String addAttachment(HttpServletRequest request) throws FrameworkException {
        // Parts up to 4096 bytes are kept in memory; larger parts are buffered in temporary files
        // by commons-fileupload.
        DiskFileItemFactory factory = new DiskFileItemFactory();
        factory.setSizeThreshold(4096);
        try {
            ServletFileUpload upload = new ServletFileUpload(factory);
            Long max = attachmentDAO.getMaxUploadSize();
            // The per-file size limit comes from the DAO. A larger part makes parseRequest throw,
            // and the catch wraps that in FrameworkException.
            upload.setFileSizeMax(max);
            List fileItems = upload.parseRequest(request);
            String entityId = request.getParameter("entityId");
            String entityName = request.getParameter("entityName");
            // Form fields have no file name and are skipped. The method returns on the first part
            // that has a name, so only that one file is stored.
            for (int i = 0; i < fileItems.size(); i++) {
                FileItem fileItem = (FileItem) fileItems.get(i);
                String srcName = fileItem.getName();
                if (StringUtils.isNotEmpty(srcName)) {
                    // 生成新文件名
                    String newFileName = createAttachmentName(entityName, srcName);
                    // 确定版本号
                    int newVersion = getAttachmentVersion(entityId, entityName, srcName);
                    newFileName = FileUtils.appendSuffix(newFileName, String.valueOf(newVersion));
                    LOBFile lobFile = lobService.saveLOBFileByStream(fileItem.getInputStream());

                    Attachment atta = new Attachment();
                    atta.setName(srcName);
                    atta.setEntityName(entityName);
                    atta.setEntityId(entityId);
                    atta.setFileName(newFileName);
                    atta.setFileType(FileUtils.getFileNameSuffix(srcName));
                    atta.setVersion(newVersion);
                    atta.setRecordDate(new Date());
                    // The size comes from Long.intValue, so sizes above Integer.MAX_VALUE wrap
                    // around.
                    atta.setSize(Long.valueOf(fileItem.getSize()).intValue());
                    atta.setFileId(lobFile.getId());
                    // 保存附件信息
                    atta = attachmentDAO.save(atta);
                    return atta.getId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException("framework-000", e);
        }
        // Reached only when no part carries a file name; no record is created in that case.
        return null;
    }

    /**
     * 新增附件，带有进度条功能
     * 
     * @param request
     *            进行附件上传的servlet请求
     * @param file
     *            附件文件
     * @return 附件ID
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public String addAttachment(HttpServletRequest request, File file) throws FrameworkException {

        // sessionId forms the key of the session progress attribute that a progress bar reads.
        // Success stores CODE_SUCCESS (-1) under it and failure stores CODE_ERROR (-9999).
        String sessionId = request.getParameter("sessionId");
        String override = request.getParameter("override");
        String entityId = request.getParameter("entityId");
        String entityName = request.getParameter("entityName");
        String fileName = request.getParameter("fileName");
        // With no entityName parameter, the folder and stored name use "entity".
        if (StringUtils.isEmpty(entityName)) {
            entityName = "entity";
        }

        try {
            // 存储附件ID
            String idseq = "";
            if (StringUtils.isNotEmpty(fileName)) {
                // The name arrives escaped. After unescaping, everything up to the last backslash
                // is dropped, so "C:\docs\a.txt" becomes "a.txt".
                fileName = Escape.unescape(fileName); // 获取上传的文件名称
                String tmpStr[] = fileName.split("\\\\"); // 获取最后一个文件名
                if (tmpStr.length > 1) {
                    fileName = tmpStr[tmpStr.length - 1];
                }
                // 生成新文件名
                String newFileName = createAttachmentName(entityName, fileName);
                int newVersion = INIT_VERSION;
                // With override "1", the entity's newest attachments are deleted (files, records
                // and store content) and the new file keeps version 1. Otherwise the next version
                // for this name is used.
                if (OVERRIDE_FILE.equals(override)) {
                    // 覆盖模式
                    List<Attachment> fileList = attachmentDAO.getNewestAttachmentListByEntity(entityId, entityName);
                    // 删除实体对象下最新的附件以便覆盖
                    deleteBatch(fileList);
                } else {
                    // 确定版本号
                    newVersion = getAttachmentVersion(entityId, entityName, fileName);
                }
                newFileName = FileUtils.appendSuffix(newFileName, String.valueOf(newVersion));

                Attachment atta = new Attachment();
                // The size is read before the temporary file is deleted further down.
                atta.setSize(Long.valueOf(file.length()).intValue());
                // 文件复制
                String filePath = attachmentDAO.getUploadPath(entityName) + newFileName;
                // Both paths are made canonical, so ".." segments and links are resolved. The
                // target must then start with the root upload folder plus a separator; otherwise
                // the upload fails before any copy.
                if (!new File(filePath).getCanonicalPath().startsWith(new File(attachmentDAO.getUploadPath("")).getCanonicalPath() + File.separator)) {
                    throw new FrameworkException("framework-000", "附件路径不在上传目录内！");
                }
                // The temporary upload is copied into the upload folder and then removed.
                org.apache.commons.io.FileUtils.copyFile(file, new File(filePath));
                file.delete();

                atta.setName(fileName);
                atta.setEntityName(entityName);
                atta.setEntityId(entityId);
                atta.setFileName(newFileName);
                atta.setFileType(FileUtils.getFileNameSuffix(file.getName()));
                atta.setVersion(newVersion);

                // This replaces the type set two lines above from the temporary file's name. The
                // stored type is the suffix of the client-supplied name.
                atta.setFileType(FileUtils.getFileNameSuffix(fileName));
                atta.setRecordDate(new Date()); // 上传文件日期
                // When the request carries a USER_VIEW, its account id is recorded as the
                // uploader.
                if (request.getAttribute("USER_VIEW") != null) {
                    SimpleUserView userView = (SimpleUserView) request.getAttribute("USER_VIEW");
                    // 上传用户ID
                    atta.setRecorder(String.valueOf(userView.getAccountId()));
                }

                attachmentDAO.save(atta);
                idseq = atta.getId().toString();
            }

            // The id is also put in the session under "FileUpload.FileId". An empty fileName
            // parameter stores no record, leaves the id empty and still reports success.
            request.getSession().setAttribute("FileUpload.FileId", idseq);
            request.getSession().setAttribute("FileUpload.Progress." + sessionId, CODE_SUCCESS);
            return idseq.replace(",", "");
        } catch (Exception e) {
            e.printStackTrace();
            // The progress attribute is set to CODE_ERROR before rethrowing, so a polling client
            // sees the failure.
            request.getSession().setAttribute("FileUpload.Progress." + sessionId, CODE_ERROR);
            throw new FrameworkException("framework-000", e);
        }
    }

    /**
     * 增加附件（值由其他方式进行生成或是已经存在）
     * 
     * @param entityName
     * @param entityId
     * @param fileName
     * @return 附件对象
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public Attachment addAttachment(String entityName, String entityId, String fileName) {
        // Creates only the record, without content. The version is computed but, unlike the
        // request-based adds, it is not appended to the stored name.
        Attachment attachment = new Attachment();
        attachment.setEntityId(entityId);
        attachment.setEntityName(entityName);
        attachment.setName(fileName);
        // 生成新文件名
        String newFileName = createAttachmentName(attachment.getEntityName(), attachment.getName());
        // 确定版本号
        Integer newVersion = getAttachmentVersion(attachment.getEntityId(), attachment.getEntityName(), attachment.getName());
        attachment.setFileName(newFileName);
        attachment.setVersion(newVersion);
        return attachmentDAO.save(attachment);
    }

    /**
     * 增加附件(文件内容输入流)
     * 
     * @param entityName
     * @param entityId
     * @param fileName
     * @param inputStream
     * @return 附件ID(String)
     * @throws FrameworkException
     */
    @Transactional(rollbackFor = { Exception.class })
    public String addAttachment(String entityName, String entityId, String fileName, InputStream inputStream) throws FrameworkException {
        // The record is created and then reloaded by id. The stream is stored as a LOB, and its id
        // is written back with a second update in the same transaction.
        String attaId = addAttachment(entityName, entityId, fileName).getId();
        Attachment atta = attachmentDAO.getAttachmentById(attaId);
        LOBFile lobFile = lobService.saveLOBFileByStream(inputStream);
        atta.setFileId(lobFile.getId());
        attachmentDAO.update(atta);
        return attaId;
    }

    /**
     * 把源主体下所有的附件复制到目标主体下,是直接复制物理文件
     * 
     * @param srcEntityId
     *            源主体ID
     * @param srcEntityName
     *            源主体名称
     * @param destEntityId
     *            目标主体ID
     * @param destEntityName
     *            目标主体名称
     * @throws FrameworkException
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void copyAttachment(String srcEntityId, String srcEntityName, String destEntityId, String destEntityName)
            throws FrameworkException {
        // Both folders come from the DAO's upload path for the source and destination entity
        // names.
        String srcFolder = attachmentDAO.getUploadPath(srcEntityName);
        copyAttachment(srcEntityId, srcEntityName, srcFolder, destEntityId, destEntityName, attachmentDAO.getUploadPath(destEntityName));
    }

    /**
     * 把源主体下所有的附件复制到目标主体下,是直接复制物理文件
     * 
     * @param srcEntityId
     *            源主体ID
     * @param srcEntityName
     *            源主体名称
     * @param srcFolder
     *            源文件夹路径
     * @param destEntityId
     *            目标主体ID
     * @param destEntityName
     *            目标主体名称
     * @param destFolder
     *            目标文件夹路径
     * @throws FrameworkException
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void copyAttachment(String srcEntityId, String srcEntityName, String srcFolder, String destEntityId,
            String destEntityName, String destFolder) throws FrameworkException {
        // Only records whose file exists in srcFolder are copied. Each copy gets a stored name
        // derived from destEntityName, keeps the name, type and size, and restarts at version 1.
        List<Attachment> attachmentList = attachmentDAO.getAttachmentListByEntity(srcEntityId, srcEntityName);
        if (attachmentList.size() > 0) {
            for (Attachment atta : attachmentList) {
                File fl = new File(srcFolder + atta.getFileName());
                if (fl.exists()) {
                    String newFileName = createAttachmentName(destEntityName, atta.getName());
                    try {
                        org.apache.commons.io.FileUtils.copyFile(fl, new File(destFolder + newFileName));
                    } catch (IOException e) {
                        // A failed copy stops the loop and is rethrown, so records saved earlier
                        // in this call roll back.
                        throw new FrameworkException("framework-000", e);
                    }
                    Attachment newAtta = new Attachment();
                    newAtta.setName(atta.getName());
                    newAtta.setEntityName(destEntityName);
                    newAtta.setEntityId(destEntityId);
                    newAtta.setFileName(newFileName);
                    newAtta.setFileType(atta.getFileType());
                    newAtta.setSize(atta.getSize());

                    newAtta.setVersion(INIT_VERSION);
                    attachmentDAO.save(newAtta);
                }
            }
        }
    }

    /**
     * 复制物理文件(lob字段)
     */
    @Transactional(rollbackFor = { Exception.class })
    public void copyAttachmentByLob(String srcEntityId, String srcEntityName, String destEntityId, String destEntityName)
            throws FrameworkException {
        // Copies content inside the LOB store, not on disk. A source whose fileId yields no copy
        // is skipped.
        List<Attachment> attachmentList = attachmentDAO.getAttachmentListByEntity(srcEntityId, srcEntityName);
        if (attachmentList.size() > 0) {
            LOBFile lobFile;
            for (Attachment atta : attachmentList) {
                lobFile = lobService.copyLOBFileById(atta.getFileId());
                if (lobFile != null) {
                    // The new record gets a fresh stored name, version 1 and the copied LOB's id.
                    // Type and size are not carried over.
                    String newFileName = createAttachmentName(destEntityName, atta.getName());

                    Attachment newAtta = new Attachment();
                    newAtta.setName(atta.getName());
                    newAtta.setEntityName(destEntityName);
                    newAtta.setEntityId(destEntityId);
                    newAtta.setFileName(newFileName);

                    newAtta.setVersion(INIT_VERSION);
                    newAtta.setFileId(lobFile.getId());
                    attachmentDAO.save(newAtta);
                }
            }
        }
    }

    /**
     * 根据附件ID，提取中文件到项目本地，同时返回附件对像
     * 
     * @param attachmentId
     * @return
     */
    public Attachment createTemplateFileByAttachmentId(String attachmentId) {
        // Writes the LOB content of image attachments into the project's tmpImage folder and
        // returns the record.
        Attachment attachment = attachmentDAO.getAttachmentById(attachmentId);
        String filePath = Path.getProjectPath() + "/bin/media/images/tmpImage/" + attachment.getFileName();
        String fileName = attachment.getFileName().toLowerCase();
        // Extraction happens only when the target file is not there yet and the stored name ends,
        // case-insensitively, in png, jpg, gif, tif, tiff or bmp. Other attachments are returned
        // without writing anything.
        if (!new File(filePath).exists()
                && (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".gif")
                        || fileName.endsWith(".tif") || fileName.endsWith(".tiff") || fileName.endsWith(".bmp"))) {
            try {
                lobService.getFileByLOBFileId(attachment.getFileId(), filePath);
            } catch (FrameworkException e) {
                // A LOB read failure is logged and the method returns null instead of the record.
                e.logError();
                return null;
            }
        }
        return attachment;
    }

    /**
     * 根据实体，提取所有附件到项目本地的指定目录下
     * 已经存在的文件将不会再提取
     * 
     * @param entityId
     *            正在编辑的实体ID
     * @param entityName
     *            正在编辑的实体名称
     * @return 附件对像列表
     */
    public List<Attachment> createTemplateFileByEntity(String entityId, String entityName) {
        // CollectionUtils.transform replaces each element of this same list with the transformer's
        // result. The returned list therefore holds reloaded records, or null where extraction
        // failed.
        List<Attachment> attachmentList = attachmentDAO.getAttachmentListByEntity(entityId, entityName);
        // 提取附件文件
        CollectionUtils.transform(attachmentList, new Transformer() {
            public Object transform(Object obj) {
                Attachment attachment = (Attachment) obj;
                return createTemplateFileByAttachmentId(attachment.getId());
            }
        });
        return attachmentList;
    }

    /**
     * 删除附件
     * 
     * @param atta
     *            Attachment对象
     * @throws FrameworkException
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void deleteAttachment(Attachment atta) throws FrameworkException {
        // The file in the entity's upload folder is removed if present, whatever UPLOAD_TYPE is
        // set to.
        File file = new File(
                getUploadPath(atta.getEntityName()) + atta.getFileName());
        if (file.exists()) {
            file.delete();
        }
        // 删除附件记录
        attachmentDAO.remove(atta);
        // Store content is removed only when the record has a fileId. UPLOAD_TYPE then picks LOB
        // ("2") or MongoDB ("3").
        if (atta.getFileId() != null) {
            if (SystemVarConstants.UPLOAD_TYPE.equals("2")) {
                // 删除lob字段的文件
                lobService.deleteLOBFileById(atta.getFileId());
            }
            if (SystemVarConstants.UPLOAD_TYPE.equals("3")) {
                mongoDBFileService = (IMongoDBFileService) InitServletBase.getBean("mongoDBFileService");
                mongoDBFileService.deleteMongoDBFile(atta.getFileId());
            }
        }
    }

    /**
     * 根据附件ID删除附件
     * 
     * @param attaId
     *            附件ID
     * @throws FrameworkException
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void deleteAttachmentById(String attaId) throws FrameworkException {
        // Loads the record by id and hands it to deleteAttachment, which removes the file, the
        // record and the store content.
        Attachment attachment = attachmentDAO.getAttachmentById(attaId);
        deleteAttachment(attachment);
    }

    /**
     * 删除实体对象的所有附件
     * 
     * @param entityId
     *            实体对象ID
     * @param entityName
     *            实体对象名称
     * @throws FrameworkException
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void deleteAttachmentsByEntity(String entityId, String entityName) throws FrameworkException {
        // Every attachment of the entity, old versions included, goes through deleteBatch.
        List<Attachment> fileList = attachmentDAO.getAttachmentListByEntity(entityId, entityName);
        deleteBatch(fileList);
    }

    /**
     * 删除附件列表
     * 
     * @param fileList
     *            Attachment对象列表
     * @throws FrameworkException
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void deleteBatch(List<Attachment> fileList) throws FrameworkException {
        // Deletes in list order. An exception stops the loop, and rollbackFor makes the
        // transaction undo records removed earlier in the call.
        for (int i = 0; i < fileList.size(); i++) {
            deleteAttachment(fileList.get(i));
        }
    }

    /**
     * 删除垃圾(未与实体表建立关系的附件)
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void deleteRubbishAttachments() throws FrameworkException {
        // The DAO decides which records count as unrelated to any entity.
        deleteBatch(attachmentDAO.getRubbishAttachments());
    }

    /**
     * 根据Attachment对象下载文件
     * 
     * @param atta
     *            Attachment对象
     * @param response
     */
    @Override
    public void downloadAttachment(HttpServletResponse response, Attachment atta) {
        // The folder is the upload path for the record's entity name.
        String path = attachmentDAO.getUploadPath(atta.getEntityName());
        downloadAttachment(response, atta, path);
    }

    /**
     * 根据Attachment对象下载文件
     * 
     * @param atta
     *            Attachment对象
     * @param folder
     *            文件存放的文件夹
     * @param response
     */
    @Override
    public void downloadAttachment(HttpServletResponse response, Attachment atta, String folder) {
        // Reads from folder plus stored name, while the browser is offered the display name.
        downloadAttachment(response, folder + atta.getFileName(), atta.getName());
    }

    private void downloadAttachment(HttpServletResponse response, InputStream is, String fileName) {
        // Clears headers and buffered output set before this call, so only the download headers go
        // out.
        response.reset();
        try {// 通知浏览器得到的文件为(下载)文件,并将其文件名重新编码
            // The name's GB2312 bytes are re-read as ISO8859_1. The header then carries those raw
            // bytes, which a GB2312-decoding browser shows as the original Chinese name.
            String encodingName = new String(fileName.getBytes("GB2312"), "ISO8859_1");
            // The content type is chosen by suffix, case-sensitively. Anything other than doc,
            // docx, xls, xlsx or pdf is sent as application/x-download.
            if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                response.setContentType("application/msword");
            } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                response.setContentType("application/vnd.ms-excel");
            } else if (fileName.endsWith(".pdf")) {
                response.setHeader("Content-type", "application/pdf");
            } else {
                response.setContentType("application/x-download; charset=UTF-8");
            }
            response.setHeader("Content-Disposition", "attachment; filename=" + encodingName);
        } catch (UnsupportedEncodingException e) {
            // If the encoding is unavailable, the error is logged and no body is written.
            new FrameworkException("编码转换错误！", e).logError();
            return;
        }
        OutputStream output = null;
        try {
            output = response.getOutputStream();
            // 输出源文件流
            byte[] b = new byte[1024];
            // 读取到的数据长度
            int i = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((i = is.read(b)) > 0) {
                output.write(b, 0, i);
            }
            // 把缓存区中的数据全部送到目标文件
            output.flush();
        } catch (IOException e) {
        } finally {
            // Both the response stream and the caller's input stream are closed here. Callers must
            // not read is afterwards.
            try {
                if (output != null) {
                    output.close();
                    // 防止重复关闭
                    output = null;
                }
                if (is != null) {
                    is.close();
                    is = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 根据LOB文件ID下载文件
     * 
     * @param response
     * @param lobId
     * @param fileName
     */
    @Override
    public void downloadAttachment(HttpServletResponse response, Long lobId, String fileName) {
        // Fetches the LOB as a stream and sends it under fileName. A FrameworkException from the
        // LOB service is logged and nothing is written.
        InputStream is = null;
        try {
            is = lobService.getInputStreamByLOBFileId(lobId.toString());
            downloadAttachment(response, is, fileName);
        } catch (FrameworkException e) {
            e.logError();
        } finally {
            try {
                if (is != null) {
                    is.close();
                    is = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 根据附件名称或存放路径下载文件，文件不仅限于数据库中存在
     * 
     * @param response
     * @param filePath
     * @param fileName
     */
    @Override
    public void downloadAttachment(HttpServletResponse response, String filePath, String fileName) {
        // A missing or unreadable path throws FileNotFoundException before the response is reset,
        // so nothing is sent to the client. The path does not need a matching record.
        InputStream is = null;
        try {
            is = new FileInputStream(new File(filePath));
            downloadAttachment(response, new FileInputStream(new File(filePath)), fileName);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                    is = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据附件名称取得第一个附件对像
     * 
     * @param filename
     *            附件名称
     * @return 附件对像
     */
    @Override
    public Attachment getAttachmentByFilename(String filename) {
        // Matches the stored file name through the named query and returns the first hit, or null
        // when there is none.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("fileName", filename);
        List<Attachment> attachmentList = attachmentDAO.findByNamedQuery("attachmentDAO.getAttachmentByFileName", parameters);
        if (attachmentList.size() > 0) {
            return attachmentList.get(0);
        }
        return null;
    }

    /**
     * 根据实体对象ID和实体对象名称获取附件列表
     * 
     * @param entityId
     *            与附件关联的实体对象ID
     * @param entityName
     *            与附件关联的实体对象名称
     * @return Attachment对象列表
     */
    @Override
    public List<Attachment> getAttachmentListByEntity(String entityId, String entityName) {
        // Delegates through the getter, so a DAO replaced by setAttachmentDAO is the one used.
        return getAttachmentDAO().getAttachmentListByEntity(entityId, entityName);
    }

    /**
     * 根据附件ID数组批量加载附件
     * 
     * @param ids
     *            附件ID数组
     * @return 附件对象列表
     */
    @Override
    public List<Attachment> getAttachmentListByIds(String... ids) {
        // A null or empty array yields an empty list without a DAO call.
        if (ArrayUtils.isNotEmpty(ids)) {

            String[] attachmentIds = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                // Ids containing "WU_FILE_0" through "WU_FILE_9" have every occurrence of that
                // marker removed, so "WU_FILE_3abc" becomes "abc". Ids with no "WU_FILE_" at all
                // are passed on unchanged.
                for (int j = 0; j < 10; j++) {
                    if (ids[i].indexOf("WU_FILE_" + j) != -1) {
                        attachmentIds[i] = ids[i].replaceAll("WU_FILE_" + j, "");
                        continue;
                    }

                    if (ids[i] != null && ids[i].indexOf("WU_FILE_") == -1) {
                        attachmentIds[i] = ids[i];
                    }

                }
            }

            return getAttachmentDAO().getAttachmentListByIds(attachmentIds);
        } else {
            return new ArrayList<Attachment>();
        }

    }

    /**
     * 确定附件版本号
     * 
     * @param entityId
     *            实体对象ID
     * @param entityName
     *            实体对象名称
     * @param fileName
     *            附件名称
     */
    private int getAttachmentVersion(String entityId, String entityName, String fileName) {
        // The DAO's current version for this entity and name decides the result. Null or 0 gives
        // INIT_VERSION (1); otherwise it is increased, so 4 becomes 5.
        Integer newVersion = attachmentDAO.getAttachmentVersion(entityId, entityName, fileName);
        if (newVersion == null || newVersion == 0) {
            // 版本号
            newVersion = INIT_VERSION;
        } else {
            newVersion++;
        }
        return newVersion;
    }

    /**
     * 获取实体对象下附件存储路径(绝对路径)
     * 
     * @param entityId
     *            实体对象ID
     * @param entityName
     *            实体对象
     * @return 实体对象下附件存储路径
     */
    @Override
    public String[] getAttachmentPaths(String entityId, String entityName) {
        // Returns one absolute path per record: upload folder plus stored file name. An entity
        // with no attachments gets an empty array.
        List<Attachment> attaList = attachmentDAO.getAttachmentListByEntity(entityId, entityName);
        String[] paths = new String[attaList.size()];
        if (attaList.size() > 0) {
            String uploadPath = getUploadPath(entityName);
            for (int i = 0; i < attaList.size(); i++) {
                paths[i] = uploadPath + attaList.get(i).getFileName();
            }
        } else {
            return paths;
        }
        return paths;
    }

    /**
     * 获取实体对象下附件存储路径(相对路径)
     * 
     * @param entityId
     *            实体对象ID
     * @param entityName
     *            实体对象
     * @return 实体对象下附件存储路径
     */
    @Override
    public String[] getRelativeAttachmentPaths(String entityId, String entityName) {
        // Same as getAttachmentPaths, but uses the DAO's relative upload folder.
        List<Attachment> attaList = attachmentDAO.getAttachmentListByEntity(entityId, entityName);
        String[] paths = new String[attaList.size()];
        if (attaList.size() > 0) {
            String uploadPath = getRelativeUploadPath(entityName);
            for (int i = 0; i < attaList.size(); i++) {
                paths[i] = uploadPath + attaList.get(i).getFileName();
            }
        } else {
            return paths;
        }
        return paths;
    }

    /**
     * 根据实体对象获取当前附件名称
     * （通过上传路径和原文件名组合而成）
     * 
     * @param entityId
     *            实体对象ID
     * @param entityName
     *            实体对象
     * @return 实体对象下附件名称
     */
    @Override
    public String[] getAttachmentNames(String entityId, String entityName) {
        // Joins the absolute upload folder with each record's display name rather than its stored
        // file name.
        List<Attachment> attaList = attachmentDAO.getAttachmentListByEntity(entityId, entityName);
        String[] paths = new String[attaList.size()];
        if (attaList.size() > 0) {
            String uploadPath = getUploadPath(entityName);
            for (int i = 0; i < attaList.size(); i++) {
                paths[i] = uploadPath + attaList.get(i).getName();
            }
        } else {
            return paths;
        }
        return paths;
    }

    /**
     * 把某个附件和实体对象关联起来
     * 
     * @param code
     *            附件在生成时使用的随机码
     * @param entityID
     *            附到实体对象的主键值
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void relateTheAttachmentToEntityByRandomCode(String code, Serializable entityID) {
        // The random code is matched against the stored file name. Every matching record gets the
        // id's toString as its entityId, and all of them are updated in one DAO call.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("fileName", code);
        List<Attachment> attachmentList = attachmentDAO.findByNamedQuery("attachmentDAO.getAttachmentByFileName",
                parameters);
        if (attachmentList == null || attachmentList.size() == 0) {
            return;
        }
        for (Attachment attachment : attachmentList) {
            attachment.setEntityId(entityID.toString());
        }
        attachmentDAO.update(attachmentList);
    }

    /**
     * 保存Attachment实体对象
     * 
     * @param attachment
     *            Attachment实体对象
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public Attachment saveAttachment(Attachment attachment) {
        // Returns the same instance that was passed in, after the DAO has saved it.
        attachmentDAO.save(attachment);
        return attachment;
    }

    /**
     * 更新Attachment实体对象
     * 
     * @param attachment
     *            Attachment实体对象
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public Attachment updateAttachment(Attachment attachment) {
        attachmentDAO.update(attachment);
        return attachment;
    }

    /**
     * 根据附件ID更新与实体对象之间的关实体联
     * 
     * @param attaIds
     *            附件ID列表
     * @param entityId
     *            与附件关联的实体对象ID
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void updateAttachmentsWithEntity(String[] attaIds, String entityId) {
        // The ids are first stripped of "WU_FILE_n" markers by getAttachmentListByIds. Null
        // entries in the loaded list are skipped.
        List<Attachment> attachmentList = getAttachmentListByIds(attaIds);
        if (attachmentList != null && attachmentList.size() > 0) {
            for (Attachment atta : attachmentList) {
                if (atta != null) {
                    atta.setEntityId(entityId);
                    updateAttachment(atta);
                }
            }
        }
    }

    /**
     * 根据附件ID更新与实体对象之间的关实体联
     * 
     * @param attaIds
     *            附件ID列表
     * @param entityId
     *            与附件关联的实体对象ID
     * @param entityName
     *            与附件关联的实体对象名称
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void updateAttachmentsWithEntity(String[] attaIds, String entityId, String entityName) {
        // Sets both entity id and name on each loaded record. Unlike the two-argument form,
        // entries are not checked for null.
        List<Attachment> attachmentList = getAttachmentListByIds(attaIds);
        if (attachmentList != null && attachmentList.size() > 0) {
            for (Attachment atta : attachmentList) {
                atta.setEntityId(entityId);
                atta.setEntityName(entityName);
                updateAttachment(atta);
            }
        }

    }

    /**
     * 根据附件列表更新与实体对象之间的实体联
     * 
     * @param attachmentList
     *            附件列表
     * @param entityId
     *            与附件关联的实体对象ID
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void updateAttachmentsWithEntity(List<Attachment> attachmentList, String entityId) {
        // Works directly on the given records, so no id lookup or marker stripping happens.
        if (attachmentList != null && attachmentList.size() > 0) {
            for (Attachment atta : attachmentList) {
                atta.setEntityId(entityId);
                updateAttachment(atta);
            }
        }
    }

    /**
     * 根据请求参数idseq中的附件ID集合与实体对象建立关系
     * 
     * @param request
     *            servlet请求
     * @param entityId
     *            实体对象ID
     * @param entityName
     *            实体对象名称
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void updateAttachment(HttpServletRequest request, String entityId, String entityName) {

        // idseq is a comma-separated list of attachment ids. Empty pieces are skipped, so
        // "12,,15," links records 12 and 15.
        Object idseqObj = request.getParameter("idseq");
        if (idseqObj != null && StringUtils.isNotEmpty(idseqObj.toString())) {
            String[] ids = idseqObj.toString().split(",");
            // 与实体建立关联
            for (String id : ids) {
                if (StringUtils.isNotEmpty(id)) {
                    Attachment atta = attachmentDAO.getAttachmentById(id);
                    atta.setEntityId(entityId);
                    attachmentDAO.update(atta);
                }
            }
        }
    }

    /**
     * 新文件名命名规则为，实体对象名称＋当前系统时间得出
     * 
     * @param entityName
     *            实体对象名称
     * @param fileName
     *            原始文件名称
     * @return 命名后的新文件名
     */
    public static String createAttachmentName(String entityName, String fileName) {
        // 根据当前时间而不使用系统随机数生成新文件
        // 生成新文件名
        String newFileName = entityName + "." + FileUtils.getFileNameSuffix(fileName);
        // The stored name starts as entityName plus "." plus the source suffix, for example
        // "order.pdf" for entity "order" and file "a.pdf". Then the current time in milliseconds
        // is appended through FileUtils.appendSuffix.
        newFileName = FileUtils.appendSuffix(newFileName, String.valueOf(System.currentTimeMillis()));
        return newFileName;
    }

    /**
     * 获取文件信息
     * 
     * @param attaId
     * @param isEsb
     *            是否通过ESB获取
     * @param serviceId
     *            ESB服务ID
     * @return Map
     */
    @Override
    public final Map<String, Object> getAttachmentMessage(String attaId, Boolean isEsb, String serviceId) throws FrameworkException {
        // An empty attaId leaves the map with a null stream and file name and empty path, entity
        // name and size.
        Map<String, Object> attachmentMessage = new HashMap<String, Object>();
        InputStream inputStream = null;
        String fileName = null;
        String filePath = "";
        String entityName = "";
        String fileSize = "";

        if (StringUtils.isNotEmpty(attaId)) {
            String[] idArray = new String[1];
            idArray[0] = attaId;
            List<Attachment> list = null;
            // Over ESB, the record list comes from the service's getAttachmentListByIds. The id is
            // passed under "ids" with the literal "space" appended, and the JSON reply is parsed
            // into a list of Attachment through a Gson TypeToken.
            if (isEsb) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("ids", attaId + "space");
                String ret = "";
                try {
                    ret = (String) new EsbAgent(new DefaultResponseJsonConvert())
                            .call(serviceId + ".getAttachmentListByIds", map, String.class);
                } catch (FrameworkException e) {
                    e.printStackTrace();
                    throw e;
                }
                list = (List) JsonHelper.jsonToObjectByType(ret, new TypeToken<List<Attachment>>() {
                }.getType());
            } else {
                list = getAttachmentListByIds(idArray);
            }
            if (list != null && list.size() > 0) {
                // Only the first returned record is used. A null size is reported as "0".
                Attachment attachment = list.get(0);
                fileName = attachment.getName();
                entityName = attachment.getEntityName();
                fileSize = attachment.getSize() == null ? "0" : attachment.getSize().toString();
                // Over ESB, the content also comes from the remote getAttachmentFile call, keyed
                // by fileId, entity name and stored name. Its string reply is turned into a
                // stream; a conversion failure is printed and leaves the stream null.
                if (isEsb) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("fileId", attachment.getFileId());
                    map.put("entityName", attachment.getEntityName());
                    map.put("fileName", attachment.getFileName());
                    String ret = "";
                    try {
                        ret = (String) new EsbAgent(new DefaultResponseJsonConvert())
                                .call(serviceId + ".getAttachmentFile", map, String.class);
                    } catch (FrameworkException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    try {
                        inputStream = FileUtils.stringToStream(ret);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Locally, UPLOAD_TYPE picks the LOB store or MongoDB by fileId, and any
                        // other value reads the upload-folder file. Any failure is printed and
                        // leaves the stream null.
                        if (SystemVarConstants.UPLOAD_TYPE.equals("2")) {
                            inputStream = lobService.getInputStreamByLOBFileId(attachment.getFileId());
                        } else if (SystemVarConstants.UPLOAD_TYPE.equals("3")) {
                            mongoDBFileService = (IMongoDBFileService) InitServlet.context.getBean("mongoDBFileService");
                            inputStream = mongoDBFileService.getMongoDBFileById(attachment.getFileId()).getFile();
                        } else {
                            // filePath is filled only on this disk branch. For LOB, MongoDB and
                            // ESB reads it stays empty.
                            filePath = getUploadPath(attachment.getEntityName()) + attachment.getFileName();
                            inputStream = new FileInputStream(new File(filePath));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        // The stream is returned open, and the caller is responsible for closing it.
        attachmentMessage.put("inputStream", inputStream);
        attachmentMessage.put("fileName", fileName);
        attachmentMessage.put("filePath", filePath);
        attachmentMessage.put("entityName", entityName);
        attachmentMessage.put("fileSize", fileSize);
        return attachmentMessage;
    }

    @Override
    public String getUploadPath(String entityName) {
        // Every folder lookup in this class goes through the DAO. The static helpers call this
        // method on the service bean.
        return attachmentDAO.getUploadPath(entityName);
    }

    @Override
    public String getRelativeUploadPath(String entityName) {
        // Returns the DAO's relative folder for the entity; only getRelativeAttachmentPaths uses
        // it here.
        return attachmentDAO.getRelativeUploadPath(entityName);
    }

    public IAttachmentDAO getAttachmentDAO() {
        return attachmentDAO;
    }

    /**
     * Replaces the DAO used by all instance methods. The static helpers look up their own bean and
     * are not affected.
     */
    public void setAttachmentDAO(IAttachmentDAO attachmentDAO) {
        this.attachmentDAO = attachmentDAO;
    }

    public ILOBService getLobService() {
        return lobService;
    }

    /**
     * Replaces the LOB service that stores, copies, reads and deletes content for the instance
     * methods.
     */
    public void setLobService(ILOBService lobService) {
        this.lobService = lobService;
    }

}
