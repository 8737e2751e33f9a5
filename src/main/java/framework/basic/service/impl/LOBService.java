/*
 * Stores binary (LOBFile) and text (LOBText) large objects through a single generic DAO,
 * supporting copy, delete, read, save and update. Every save path ends in a byte array or string
 * set on an entity that is saved. The byte array comes from a file path, an InputStream, or bytes
 * passed in. The TemplateFile variants call the file-based save or update first and only then
 * delete the source file. Failures are rethrown as FrameworkException, mostly with code
 * "framework-000". The stream-taking methods close the caller's stream themselves.
 */
package framework.basic.service.impl;

import framework.basic.domain.LOBFile;
import framework.basic.domain.LOBText;
import framework.basic.service.ILOBService;
import framework.common.dao.adapter.IGenericBaseDAO;
import framework.common.exception.FrameworkException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("lobService")
public class LOBService implements ILOBService{
	@Resource
	private IGenericBaseDAO genericBaseDAO;
	
	@Transactional(rollbackFor={Exception.class})
	public LOBFile copyLOBFileById(Serializable id) throws FrameworkException{
		LOBFile oldLobFile= this.genericBaseDAO.getById_GT(LOBFile.class,id);
		LOBFile newLobFile=null;
		try{
			if(oldLobFile == null){
				throw new FrameworkException("framework-000","LOBFile不存在!");
			}
		    newLobFile=new LOBFile();
		    newLobFile.setLob(oldLobFile.getLob());
		    this.genericBaseDAO.save(newLobFile);	
		    return newLobFile;
		}catch(FrameworkException e){
				 throw new FrameworkException("复制LOB出错!", e);
		}
	}
	
	@Transactional(rollbackFor={Exception.class})
	public LOBText copyLOBTextById(Serializable id) throws FrameworkException{
		LOBText oldLobText= this.genericBaseDAO.getById_GT(LOBText.class,id);
		LOBText newLobText=null;
		try{
			if(oldLobText == null){
				throw new FrameworkException("framework-000","LobText不存在!");
			}
		    newLobText=new LOBText();
		    newLobText.setLob(oldLobText.getLob());
		    this.genericBaseDAO.save(newLobText);	
		    return newLobText;
		}catch(FrameworkException e){
				 throw new FrameworkException("复制LOB出错!", e);
		}
	}
	
	@Transactional(rollbackFor={Exception.class})
	public void deleteLOBFileById(Serializable id) throws FrameworkException{
		LOBFile lobFile= this.genericBaseDAO.getById_GT(LOBFile.class,id);
		this.genericBaseDAO.delete(lobFile);
	}
	
	@Transactional(rollbackFor={Exception.class})
	public void deleteLOBTextById(Serializable id) throws FrameworkException{
		LOBText lobText= this.genericBaseDAO.getById_GT(LOBText.class,id);
		this.genericBaseDAO.delete(lobText);
	}
	
	/**
	 * Returns null when no record has this id, rather than throwing.
	 */
	public byte[] getByteByLOBFileId(Serializable id) throws FrameworkException{
		byte[] b = null;
		LOBFile bLOBFile = this.genericBaseDAO.getById_GT(LOBFile.class,id);
		if(bLOBFile!=null){
			try{
				b = bLOBFile.getLob();
			}catch(Exception e ){
				throw new FrameworkException("读取BLOB块出错",e);
			}
		}
		return b;
	}
	
	@Transactional(readOnly = true)
  public File getFileByLOBFileId(Serializable id,String filePath) throws FrameworkException {
    InputStream is = null;
    LOBFile bLOBFile = this.genericBaseDAO.getById_GT(LOBFile.class,id);
		if(bLOBFile!=null){
			try{
				is = new ByteArrayInputStream(bLOBFile.getLob());
			}catch(Exception e ){
				throw new FrameworkException("读取BLOB块出错",e);
			}
		}
		if(is == null){
			throw new FrameworkException("framework-000","LOBFile不存在!");
		}
		FileOutputStream fileOutputStream = null;
		try {
		  if(new File(filePath).exists()){
		    new File(filePath).delete();
		  }
      fileOutputStream = new FileOutputStream(filePath);
      byte[] buf = new byte[1];
      int len = 0;
      while ((len = is.read(buf)) != -1) {
        fileOutputStream.write(buf, 0, len);
      }
      is.close();
      fileOutputStream.close();
      return new File(filePath);
    }catch (Exception e) {
      throw new FrameworkException("framework-000", "导出文件出错！");
    }finally{
      try {
        if(fileOutputStream != null){
          fileOutputStream.close();
        }
      } catch (IOException e) {
        throw new FrameworkException("framework-000","关闭文件出错！");
      }
    }
  }

	public IGenericBaseDAO getGenericBaseDAO() {
		return genericBaseDAO;
	}
	
	@Transactional(readOnly = true)
	public InputStream getInputStreamByLOBFileId(Serializable id) throws FrameworkException{
		InputStream is = null;
		LOBFile bLOBFile = this.genericBaseDAO.getById_GT(LOBFile.class,id);
		if(bLOBFile!=null){
			try{
				is = new ByteArrayInputStream(bLOBFile.getLob());
			}catch(Exception e ){
				throw new FrameworkException("读取BLOB块出错",e);
			}
		}
		return is;
	}
	
	@Transactional
	public String getStringByLOBTextId(Serializable id) throws FrameworkException{
		LOBText lobText=this.genericBaseDAO.getById_GT(LOBText.class,id);
		try {
			return lobText.getLob();
		}catch(Exception e) {
			throw new FrameworkException("读取CLOB块出错",e);
		}
	}
	
	@Transactional(rollbackFor={Exception.class})
	public LOBFile saveLOBFileByFile(String filePath) throws FrameworkException{
		LOBFile lobFile=null;
		FileInputStream is = null;
  		try {
  			 is = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			throw new FrameworkException("framework-000","无法找到文件！");
		}
		try {
			// The buffer is sized from available() and filled by one read call. Any exception from
			// here through the save is reported as a single save error.
			byte [] b = new byte[is.available()];
			is.read(b);
			lobFile=  new LOBFile();
 		    lobFile.setLob(b);
		    this.genericBaseDAO.save(lobFile);
		}catch (Exception e) {
			throw new FrameworkException("framework-000","保存LOB流出错！");
		}finally{
		// Closing in finally runs on both success and failure. A close failure replaces any
		// earlier exception.
		try {
			is.close();
		} catch (IOException e) {
			throw new FrameworkException("framework-000","关闭文件出错！");
}
		}
		return lobFile;
	}
	
	@Transactional(rollbackFor={Exception.class})
	public LOBFile saveLOBFileByStream(InputStream is) throws FrameworkException {
		LOBFile lobFile=null;
		try {
			byte [] b = IOUtils.toByteArray(is);
			lobFile=  new LOBFile();
 		    lobFile.setLob(b);
		    this.genericBaseDAO.save(lobFile);
		}catch (IOException e) {
			throw new FrameworkException("framework-000","保存LOB流出错！");
		}finally{
		try {
			is.close();
		} catch (IOException e) {
			throw new FrameworkException("framework-000","关闭文件出错！");
		}
		}
		return lobFile;
	}
	
	@Transactional(rollbackFor={Exception.class})
	public LOBFile saveLOBFileByTemplateFile(String filePath) throws FrameworkException {
		// The source file is deleted only after a successful save. If saving throws, the file
		// stays on disk.
		LOBFile lobFile = saveLOBFileByFile(filePath);
	    if(new File(filePath).exists()){
	    	new File(filePath).delete();
	    }
		return lobFile;
	}
	

	@Transactional(rollbackFor={Exception.class})
	public LOBFile saveLOBFileByByte(byte[] bytes) throws FrameworkException{
		LOBFile lobFile=new LOBFile();
 		lobFile.setLob(bytes);
		this.genericBaseDAO.save(lobFile);
		return lobFile;
	}
	
	@Transactional(rollbackFor={Exception.class})
	public LOBText saveLOBTextByString(String str) throws FrameworkException {
		LOBText lobText=new LOBText();
		try {
			lobText.setLob(str);
			this.genericBaseDAO.save(lobText);
			return lobText;
		}catch(Exception e) {
			e.printStackTrace();
			throw new FrameworkException("framework-000", e);
		}
	}

	public void setGenericBaseDAO(IGenericBaseDAO genericBaseDAO) {
		this.genericBaseDAO = genericBaseDAO;
	}

	@Transactional(rollbackFor={Exception.class})
	public void updateLOBFileByIdAndFile(Serializable id,String filePath) throws FrameworkException{
		LOBFile lobFile=this.genericBaseDAO.getById_GT(LOBFile.class,id);
		FileInputStream is = null;
  		try {
  			 is = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			throw new FrameworkException("framework-000","无法找到文件！");
		}
		try {
			byte[] b = new byte[is.available()];
			is.read(b);
		
		    lobFile.setLob(b);
		    this.genericBaseDAO.update(lobFile);
		}catch (IOException e) {
			throw new FrameworkException("framework-000","更新LOB流出错！");
		}finally{
			   try {
				     is.close();
			   } catch (IOException e) {
			   throw new FrameworkException("framework-000","关闭流出错！");
			   }
		}
	}
	
	@Transactional(rollbackFor={Exception.class})
	public void updateLOBFileByIdAndStream(Serializable id, InputStream is) throws FrameworkException {
		LOBFile lobFile=this.genericBaseDAO.getById_GT(LOBFile.class,id);
		try {
			byte[] b = IOUtils.toByteArray(is);
		    lobFile.setLob(b);
		    this.genericBaseDAO.update(lobFile);
		}catch (IOException e) {
			throw new FrameworkException("framework-000","更新LOB流出错！");
		}finally{
			   try {
				     is.close();
			   } catch (IOException e) {
			   throw new FrameworkException("framework-000","关闭流出错！");
			   }
		}
	}

  @Transactional(rollbackFor={Exception.class})
	public void updateLOBFileByIdAndTemplateFile(Serializable id,String filePath) throws FrameworkException {
		updateLOBFileByIdAndFile(id,filePath);
	    if(new File(filePath).exists()){
	    	new File(filePath).delete();
	    }
	}
	
	@Transactional(rollbackFor={Exception.class})
	public void updateLOBTextByIdAndString(Serializable id,String str)  throws FrameworkException {
		LOBText lobText=this.genericBaseDAO.getById_GT(LOBText.class,id);
		try {
			lobText.setLob("");
			lobText.setLob(str);
			this.genericBaseDAO.update(lobText);
		}catch(Exception e) {
			e.printStackTrace();
			throw new FrameworkException("framework-000", e);
		}
	}
}
