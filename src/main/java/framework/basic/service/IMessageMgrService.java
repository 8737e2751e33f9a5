package framework.basic.service;

import framework.basic.message.domain.Message;
import framework.basic.message.domain.UIMessage;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.exception.FrameworkException;

import java.util.List;
import java.util.Map;

/**
 * IMessageMgrService <br>
 * 消息领域对象服务接口
 */
public interface IMessageMgrService {

    /**
     * getUIMessageById <br>
     * 根据消息ID主键查询消息
     *
     * @param id 主键
     * @return UIMessage 对象
     */
    UIMessage getUIMessageById(String id);

    /**
     * Batch counterpart of getUIMessageById. ids is varargs, so a call with no arguments passes an
     * empty array rather than null.
     */
    List<UIMessage> getUIMessageByIds(String... ids);

    /**
     * getUIMessageList <br>
     * 获取所有消息对象
     *
     * @return List<UIMessage> 消息对象列表
     */
    List<UIMessage> getUIMessageList();
    
    /**
     * getUIMessagePaginationObjectByParams <br>
     * 根据查询条件获取分页对象（"and"关系）
     * 
     * @param paramMap 查询条件
     * @param paginationParam 分页条件
     * @return PaginationObject<UIMessage> 分页对象
     */
    public PaginationObject<UIMessage> getUIMessagePaginationObjectByParams(Map<String, Object> paramMap, PaginationParam paginationParam);
    
    /**
     * getUIMessagePaginationObjectByOrParams <br>
     * 根据查询条件获取分页对象（"or"关系）
     * 
     * @param paramMap 查询条件
     * @param paginationParam 分页条件
     * @return PaginationObject<UIMessage> 分页对象
     */
    public PaginationObject<UIMessage> getUIMessagePaginationObjectByOrParams(Map<String, Object> paramMap, PaginationParam paginationParam);
    
    /**
     * saveMessage <br>
     * 消息对象保持实现接口
     *
     * @param message Message子类对象
     * @return Message 保持成功后的Message子类对象
     * @throws FrameworkException 集成化异常
     */
    Message saveMessage(Message message) throws FrameworkException;
    
    /**
     * saveMessageAndSend <br>
     * 消息对象保持实现接口
     *
     * @param message Message子类对象
     */
    void saveMessageAndSend(Message message);

    /**
     * updateMessage <br>
     * 消息对象更新实现接口
     *
     * @param message Message子类对象
     * @return Message 保持成功后的Message子类对象
     * @throws FrameworkException 集成化异常
     */
    Message updateMessage(Message message) throws FrameworkException;
    
    /**
     * disableMessageByIds <br>
     * 禁用消息对象
     *
     * @param ids 消息id数组
     */
    void disableMessageByIds(String ... ids);

    /**
     * deleteMessageByIds <br>
     * 物理删除消息对象实现接口
     *
     * @param ids 待删除的主键串组
     */
    void deleteMessageByIds(String ... ids) throws FrameworkException;
    
    /**
     * saveMessageWithAtta <br>
     * 将消息保存与数据库，同事将所关联附件的实体及实体id更新
     *
     * @param message Message子类对象
     * @param attachmentIds 关联附件的主键串组
     * @return Message 保持成功后的Message子类对象
     * @throws FrameworkException 集成化异常
     */
    Message saveMessageWithAtta(Message message, String attachmentIds) throws FrameworkException;

    /**
     * updateMessageWithAtta <br>
     * 将消息更新与数据库，同事将所关联附件的实体及实体id更新
     *
     * @param message Message子类对象
     * @param attachmentIds 关联附件的主键串组
     * @return Message 保持成功后的Message子类对象
     * @throws FrameworkException 集成化异常
     */
    Message updateMessageWithAtta(Message message, String attachmentIds) throws FrameworkException;

}
