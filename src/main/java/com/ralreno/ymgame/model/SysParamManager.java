/*
 * Keeps the last system-parameter response in an eagerly created singleton and looks up parameter
 * lists by category name.
 */
package com.ralreno.ymgame.model;

import com.ralreno.ymgame.rsq.SysParamRsq;

import java.util.List;

/**
 * 系统参数管理器
 */
public class SysParamManager {
    private static SysParamManager instance = new SysParamManager();
    private SysParamRsq sysParams = null;

    public static SysParamManager getInstance() {
        return instance;
    }

    public void setSysParams(SysParamRsq sysParamRsq) {
        sysParams = sysParamRsq;
    }

    /**
     * 通过类别查找对应参数
     */
    public List<SysParamRsq.DataBean.ParamsBean> getParamsByCategory(String category) {
        // Returns the params of the first matching category. It returns null when nothing is
        // stored, the data is null or no name matches. category must be non-null, since equals is
        // called on it.
        if (sysParams != null && sysParams.getData() != null) {
            for (int i = 0; i < sysParams.getData().size(); i++) {
                if (category.equals(sysParams.getData().get(i).getCategory())) {
                    return sysParams.getData().get(i).getParams();
                }
            }
        }
        return null;
    }


}
