/*
 * Stores one large text value per PUB_LOBTEXT row under a generated string id. DynamicInsert and
 * DynamicUpdate make Hibernate write only non-null columns on insert and only changed columns on
 * update. SelectBeforeUpdate makes it read the row first when a detached instance is updated, so
 * an unchanged one triggers no UPDATE.
 */
package framework.basic.domain;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.SelectBeforeUpdate;

/**
 * 大文本数据库存储
 *
 */
@Entity
@Table(name = "PUB_LOBTEXT")
@DynamicInsert(value = true)
@DynamicUpdate(value = true)
@SelectBeforeUpdate(value = true)
public class LOBText implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    @Id
    @GenericGenerator(name = "system-uuid", strategy = "framework.basic.generators.UUIDGenerator")
    @GeneratedValue(generator = "system-uuid", strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private String id;

    /**
     * 文本内容
     */
    @Lob
    @Basic(fetch = FetchType.EAGER)
    @Column(name = "LOB")
    private String lob;

    /** @return the id */
    public String getId() {
        // Null until the entity is first saved and an id is generated.
        return id;
    }

    /** @return the lob */
    public String getLob() {
        // Loaded eagerly with the row, so fetching a LOBText always brings the whole text into
        // memory.
        return lob;
    }

    /** @param id the id to set */
    public void setId(String id) {
        this.id = id;
    }

    /** @param lob the lob to set */
    public void setLob(String lob) {
        this.lob = lob;
    }

}
