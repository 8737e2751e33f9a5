package framework.basic.service;

import framework.basic.domain.MongoDBFile;

import java.util.List;

import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * 文件服务层接口
 */
public interface IMongoDBFileService {

    /**
     * Returns a MongoDBFile, unlike deleteMongoDBFile, which returns nothing.
     */
    MongoDBFile saveMongoDBFile(MongoDBFile mongoDBFile);

    /**
     * @param id 文件id
     */
    void deleteMongoDBFile(String id);

    /**
     * @param id 文件id
     * @return 返回文件对象
     */
    MongoDBFile getMongoDBFileById(String id);

    /**
     * @param fileName 文件名
     * @return List<MongoDBFile> 返回结果集
     */
    List<MongoDBFile> getMongoDBFileList(String fileName);

	/**
	 * Template accessors on the interface let the MongoTemplate be set or read through this type.
	 */
	MongoTemplate getMongoTemplate();

	void setMongoTemplate(MongoTemplate mongoTemplate);

}
