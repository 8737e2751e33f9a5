/*
 * Creates new SMS and email message objects preset to enabled, not sent and not in debug mode,
 * each tagged with its matching Message type constant. Every call returns a fresh object, so a
 * caller can change it without affecting other callers.
 */
package framework.basic.message.factory;

import framework.basic.message.domain.EmailMessage;
import framework.basic.message.domain.Message;
import framework.basic.message.domain.SMSMessage;

/**
 * MessageFactory <br>
 * 消息工厂类
 */
public class MessageFactory {

    /**
     * getSMSMessageInstance <br>
     * 获取短信消息对象实例
     *
     * @return 返回一个短信对象实例
     */
    public static SMSMessage getSMSMessageInstance() {

        SMSMessage message = new SMSMessage();

        // 为短信消息设置默认属性
        message.setEnabled(true);
        message.setIsSended(false);
        message.setIsDebug(false);

        message.setType(Message.SMS_MESSAGE);
        return message;
    }


    /**
     * getEmailMessageInstance <br>
     * 获取电子邮件消息对象实例
     *
     * @return 返回一个电子邮件对象实例
     */
    public static EmailMessage getEmailMessageInstance() {

        EmailMessage message = new EmailMessage();
        // 为电子邮件消息设置默认属性
        message.setEnabled(true);
        message.setIsSended(false);
        message.setIsDebug(false);

        // Only this type constant differs from the SMS defaults, so keep it matched to the class
        // built above.
        message.setType(Message.EMAIL_MESSAGE);

        return message;
    }


}
