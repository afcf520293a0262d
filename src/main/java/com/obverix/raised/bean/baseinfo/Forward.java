/*
 * Holds five String values for one forward record: person id, nickname, photo url, forward id and
 * send date, each read and written directly with no checks.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

public class Forward implements Serializable {
    private static final long serialVersionUID = 4058107151397181518L;

    private String person_id;
    private String pnick_name;
    private String photo_url;
    private String forward_id;
    /**
     * send_date is plain text in whatever form was set, so callers parse it themselves.
     */
    private String send_date;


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

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getForward_id() {
        return forward_id;
    }

    public void setForward_id(String forward_id) {
        this.forward_id = forward_id;
    }

    public String getSend_date() {
        return send_date;
    }

    public void setSend_date(String send_date) {
        this.send_date = send_date;
    }
}
