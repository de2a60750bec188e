/*
 * Wraps a server reply holding a status code, a message and a list of parsed items of type T.
 * isResultOk accepts only status 200, so any other code, including the 0 left by the empty
 * constructor, counts as failure.
 */
package ringtones.freeringtones.smsringtones.model;

import java.util.ArrayList;

import unnamed.JsonField;

public class ResultModel<T> {
    @JsonField("msg")
    private String msg;
    @JsonField("status")
    private int status;
    @JsonField("datas")
    private ArrayList<T> listModels;

    public ResultModel(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public ArrayList<T> getListModels() {
        return listModels;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isResultOk() {
        return status == 200;
    }

    public void setListModels(ArrayList<T> listModels) {
        this.listModels = listModels;
    }

    public ResultModel() {
    }
}
