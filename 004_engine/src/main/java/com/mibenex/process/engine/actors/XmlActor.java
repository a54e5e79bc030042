/*
 * Resolves participants listed in an XML file. The file name comes from the parameters and is used
 * as given when that file exists. Otherwise it is looked up under the configured
 * mibenex.xmlActorPath, or under appData/xmlActor in the web root. Each user element's account is
 * looked up in the current user's tenant, and enabled users are kept with duplicates removed.
 * Unlike the other actors, resolve never calls setParameter, so the parameters must already be
 * set.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.FileUtil;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actorParamter.XmlActorParamter;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 自定义参与者
 * 需要注意的是：这里只是定义了一个XmlActor的参与者求解，每个流程都需要配置不同的xml文件，重复使用的情况可以直接，更改流程定义的xml文件名称
 * 即可无需重复配置这个工作流上的xmlActor组件
 *
 */
public class XmlActor extends ActorBase {
    @Override
    public void setParameter() {
        XmlActorParamter paramter = new XmlActorParamter(this.getActorXml(), this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IUser> resolve(WorkflowContext workflowInstanceContext) {
        XmlActorParamter paramter = (XmlActorParamter) (this.getActorParamter() instanceof XmlActorParamter ? this.getActorParamter() : null);
        List<IUser> listUserResult = new ArrayList<IUser>();
        String path = "";
        if (FileUtil.isExistFile(paramter.getXmlFileName())) {
            path = paramter.getXmlFileName();
        } else {
            // An empty or missing setting selects the web-root folder.
            String xmlActorPath = AppConfig.getApp("mibenex.xmlActorPath", "");
            if (xmlActorPath.equals("")) {
                path = AppUtil.getWebRootPath() + "/appData/xmlActor/" + paramter.getXmlFileName();
            } else {
                // The setting and file name are joined with no separator, so "/data/" plus "a.xml"
                // gives "/data/a.xml"; the setting must end with one.
                path = AppConfig.getApp("mibenex.xmlActorPath") + paramter.getXmlFileName();
            }
        }

        try {
            Document data = XmlUtil.getDocument(path);
            Element root = data.getRootElement();
            // Only direct children of the root named user are read.
            List<Element> users = root.elements("user");
            IUser u = null;
            for (Element em : users) {
                String account = em.attributeValue("account");
                // Blank accounts are skipped, as are unknown users and any whose status is not 1.
                if (!StringUtil.isNullOrWhiteSpace(account)) {
                    u = wfUserService().getUserByAccount(workflowInstanceContext.getCurrentUser().getTenantId(), account);
                    if (u != null && u.getStatus() == 1) {
                        //启用的用户
                        listUserResult.add(u);
                    }
                }
            }
        } catch (Exception e) {
            // Parse or lookup failures are logged with the path and then rethrown to the caller.
            LogUtil.writeLog("Xml参与者Xml解析异常，请检查Xml格式是否正确：" + path + e.toString(), XmlActor.class);
            throw e;
        }
        // The same account listed twice resolves to one entry after this filter.
        listUserResult = super.filterDuplicateByUserIdOrgId(listUserResult);
        return listUserResult;
    }
}
