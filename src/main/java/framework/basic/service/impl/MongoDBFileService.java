/*
 * Stores, reads, lists and deletes files in MongoDB GridFS through the DB of mongoTemplate, in a
 * bucket named after MongoDBFile's simple class name. Each stored file gets an extra "id" field
 * equal to its GridFS _id, and lookup and removal by id query that field. Save and delete wrap any
 * failure in FrameworkRuntimeException, while the read methods print the error and return null.
 * mongoTemplate must be set before any call.
 */
package framework.basic.service.impl;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;
import com.mongodb.gridfs.GridFSInputFile;

import framework.basic.domain.MongoDBFile;
import framework.basic.service.IMongoDBFileService;
import framework.common.exception.FrameworkRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.data.mongodb.core.MongoTemplate;

public class MongoDBFileService implements IMongoDBFileService {
	public MongoTemplate mongoTemplate;

	/**
	 * A blank id is replaced with a random UUID written back to the passed object, and a blank
	 * file name defaults to that id. _id and "id" get the same value, which getMongoDBFileById and
	 * deleteMongoDBFile rely on.
	 */
	public MongoDBFile saveMongoDBFile(MongoDBFile mongoDBFile) {
		try {
			DB db = mongoTemplate.getDb();
			GridFS gridFS = new GridFS(db, MongoDBFile.class.getSimpleName());
			GridFSInputFile gfs = gridFS.createFile(mongoDBFile.getFile());
			if(StringUtils.isBlank(mongoDBFile.getId())){
				mongoDBFile.setId(UUID.randomUUID().toString());
			}
			if (StringUtils.isBlank(mongoDBFile.getFileName())) {
				gfs.setFilename(mongoDBFile.getId());
			} else {
				gfs.setFilename(mongoDBFile.getFileName());
			}
			gfs.setId(mongoDBFile.getId());
			gfs.put("id", mongoDBFile.getId());
			gfs.save();
			return mongoDBFile;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("存储文件时发生错误！！！");
			throw new FrameworkRuntimeException("framework-000", "存储文件时发生错误！");
		}
	}

	/**
	 * Returns the file with an open GridFS input stream, or null when no file has that "id" or
	 * when the read fails.
	 */
	public MongoDBFile getMongoDBFileById(String id) {
		try {
			DB db = mongoTemplate.getDb();
			GridFS gridFS = new GridFS(db, MongoDBFile.class.getSimpleName());
			BasicDBObject query = new BasicDBObject("id",id);
			GridFSDBFile dbfile = gridFS.findOne(query);
			if (dbfile == null) {
				return null;
			}
			MongoDBFile mongoDBFile = new MongoDBFile();
			mongoDBFile.setId(id);
			mongoDBFile.setFile(dbfile.getInputStream());
			mongoDBFile.setFileName(dbfile.getFilename());
			return mongoDBFile;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Matches on GridFS filename, so several files may come back. The String cast holds for files
	 * saved by saveMongoDBFile, whose _id is a String; any failure makes the method return null.
	 */
	public List<MongoDBFile> getMongoDBFileList(String fileName) {
		try {
			DB db = mongoTemplate.getDb();
			GridFS gridFS = new GridFS(db, MongoDBFile.class.getSimpleName());
			List<GridFSDBFile> dbfiles = gridFS.find(fileName);
			List<MongoDBFile> mongoDBFiles = new ArrayList<MongoDBFile>(); 
			if (dbfiles != null) {
				for(GridFSDBFile dbfile : dbfiles){
					MongoDBFile mongoDBFile = new MongoDBFile();
					mongoDBFile.setId((String)dbfile.getId());
					mongoDBFile.setFile(dbfile.getInputStream());
					mongoDBFile.setFileName(dbfile.getFilename());
					mongoDBFiles.add(mongoDBFile);
				}
			}else{
				return null;
			}
			return mongoDBFiles;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void deleteMongoDBFile(String id) {
		try {
			DB db = mongoTemplate.getDb();
			GridFS gridFS = new GridFS(db, MongoDBFile.class.getSimpleName());
			gridFS.findOne(id);
			BasicDBObject query = new BasicDBObject("id",id);
			// Removes every file whose "id" field matches, in this bucket.
			gridFS.remove(query);
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkRuntimeException("framework-000", "删除文件时发生错误！");
		}
	}

	public MongoTemplate getMongoTemplate() {
		return mongoTemplate;
	}

	public void setMongoTemplate(MongoTemplate mongoTemplate) {
		this.mongoTemplate = mongoTemplate;
	}

}
