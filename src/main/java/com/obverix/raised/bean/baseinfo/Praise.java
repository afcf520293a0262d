/*
 * Holds one praise entry as strings: the giver's id, nickname and photo, the entry's own id and
 * when it was added; each accessor stores or returns its value unchanged.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

public class Praise implements Serializable {

    /**
     * A fixed id lets Praise objects serialized earlier still be read after compatible field
     * changes, instead of the JVM deriving a new id from the class shape.
     */
    private static final long serialVersionUID = -3411593735963002242L;

    private String person_id;

    private String pnick_name;

    private String praise_id;

    private String add_date;

    private String person_photo;

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getPnick_name() {
        return pnick_name;
    }

    public void setPnick_name(String pnick_name) {
        this.pnick_name = pnick_name;
    }

    public String getPraise_id() {
        return praise_id;
    }

    public void setPraise_id(String praise_id) {
        this.praise_id = praise_id;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getPerson_photo() {
        return person_photo;
    }

    public void setPerson_photo(String person_photo) {
        this.person_photo = person_photo;
    }
}
