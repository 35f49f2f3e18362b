package vip.mark.read.ui.msg;

public interface UpdateMsgCallBack {
    void updateMsg(int type) ;
}
