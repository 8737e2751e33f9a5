package framework.basic.service;

import framework.basic.domain.LOBFile;
import framework.basic.domain.LOBText;
import framework.common.exception.FrameworkException;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;

/**
 * ILOBService <br>
 * 大文件,大文本操作服务接口
 */
public interface ILOBService {
	
	/**
	 * saveLOBFileByStream <br>
	 * 字节流方式保存LOBFile子类对象
	 * 
	 * @param is 输入流
	 * @return LOBFile
	 * @throws FrameworkException 
	 */
	public LOBFile saveLOBFileByStream(InputStream is) throws FrameworkException;
	
	/**
	 * saveLOBFileByByte <br>
	 * 字节方式保存LOBFile子类对象
	 * 
	 * @param data byte类型数据
	 * @return LOBFile
	 * @throws FrameworkException 
	 */
	public LOBFile saveLOBFileByByte(byte[] data) throws FrameworkException;
	
	/**
	 * saveLOBFileByFile <br>
	 * 将文件内容保存成LOBFile子类对象
	 * 
	 * @param path 文件路径
	 * @return LOBFile
	 * @throws FrameworkException 
	 */
	public LOBFile saveLOBFileByFile(String path) throws FrameworkException;
	
	/**
	 * saveLOBFileByTemplateFile <br>
	 * 将文件内容保存成LOBFile子类对象
	 * 
	 * @param path 文件路径
	 * @return LOBFile
	 * @throws FrameworkException 
	 */
	public LOBFile saveLOBFileByTemplateFile(String path) throws FrameworkException;
	
	/**
	 * saveLOBTextByString <br>
	 * 字符串方式保存LOBText子类对象
	 * 
	 * @param value 字符串内容
	 * @return LOBText
	 */
	public LOBText saveLOBTextByString(String value) throws FrameworkException;
	
	/**
	 * updateLOBFileByIdAndStream <br>
	 * 字节流方式更新LOBFile对象
	 * 
	 * @param id LOBFile主键
	 * @param is 输入流
	 * @throws FrameworkException 
	 */
	public void updateLOBFileByIdAndStream(Serializable id, InputStream is) throws FrameworkException;
	
	/**
	 * updateLOBFileByIdAndFile <br>
	 * 文件内容方式更新LOBFile对象
	 * 
	 * @param id LOBFile主键
	 * @param path 文件路径
	 * @throws FrameworkException 
	 */
	public void updateLOBFileByIdAndFile(Serializable id, String path) throws FrameworkException;
	
	/**
	 * updateLOBFileByIdAndTemplateFile <br>
	 * 模板文件内容方式更新LOBFile对象
	 * 
	 * @param id LOBTemplateFile主键
	 * @param path 文件路径
	 * @throws FrameworkException 
	 */
	public void updateLOBFileByIdAndTemplateFile(Serializable id, String path) throws FrameworkException;
	
	/**
	 * updateLOBTextByIdAndString <br>
	 * 字符串方式更新LOBText对象
	 * 
	 * @param id LOBText主键
	 * @param str 字符串内容
	 * @throws FrameworkException 
	 */
	public void updateLOBTextByIdAndString(Serializable id, String str) throws FrameworkException;
	
	/**
	 * copyLOBFileById <br>
	 * 复制LOBFile对象
	 * 
	 * @param lobFileId LOBFile主键
	 * @return LOBFile
	 * @throws FrameworkException 
	 */
	public LOBFile copyLOBFileById(Serializable lobFileId) throws FrameworkException;
	
	/**
	 * copyLOBTextById <br>
	 * 复制LOBText对象
	 * 
	 * @param lobTextId LOBText主键
	 * @return LOBText
	 * @throws FrameworkException 
	 */
	public LOBText copyLOBTextById(Serializable lobTextId) throws FrameworkException;
	
	/**
	 * deleteLOBFileById <br>
	 * 根据主键删除LOBFile对象,同时磁盘上的文件也会被删除
	 * 
	 * @param id LOBFile主键
	 * @throws FrameworkException 
	 */
	public void deleteLOBFileById(Serializable id) throws FrameworkException;
	
	/**
	 * deleteLOBTextById <br>
	 * 根据主键删除LOBText对象
	 * 
	 * @param id LOBText主键
	 * @throws FrameworkException 
	 */
	public void deleteLOBTextById(Serializable id) throws FrameworkException;
	
	/**
	 * getStringByLOBTextId <br>
	 * 获取LOBText内容
	 * 
	 * @param id LOBText主键
	 * @return String 大文本内容
	 * @throws FrameworkException 
	 */
	public String getStringByLOBTextId(Serializable id) throws FrameworkException;
	
	/**
	 * getInputStreamByLOBFileId <br>
	 * 根据LOBFile主键获取内容字节输入流
	 * 
	 * @param id LOBFile主键
	 * @return InputStream 输入流
	 * @throws FrameworkException 
	 */
	public InputStream getInputStreamByLOBFileId(Serializable id) throws FrameworkException;
	
	/**
	 * getByteByLOBFileId <br>
	 * 根据LOBFile主键获取内容字节数据
	 * 
	 * @param id LOBFile主键
	 * @return byte[] 字节数据
	 * @throws FrameworkException 
	 */
	public byte[] getByteByLOBFileId(Serializable id) throws FrameworkException;
	
	/**
	 * getFileByLOBFileId <br>
	 * 根据LOBFile主键创建文件
	 * 
	 * @param id LOBFile主键
	 * @param destinationPath 文件存储路径
	 * @return File 文件
	 * @throws FrameworkException 
	 */
	public File getFileByLOBFileId(Serializable id, String destinationPath) throws FrameworkException;
	
}
