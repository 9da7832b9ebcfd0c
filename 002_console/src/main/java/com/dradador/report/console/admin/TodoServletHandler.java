/*
 * Runs the approval workflow for putting report files online or taking them offline. Users file
 * requests, reapply after a rejection or withdraw them. Admins list pending requests, decide them
 * and remove deployments directly. Each changing method loads a FileApply or FileDeploy through
 * its manager, checks the caller and the current state, updates apply, deploy and file status
 * records, then writes an operation log. The two list methods return a Page as JSON after copying
 * each request's file name and version onto it.
 */
package com.dradador.report.console.admin;

import com.dradador.report.console.BaseServletHandler;
import com.dradador.report.console.Transactional;
import com.dradador.report.console.admin.log.Module;
import com.dradador.report.console.admin.log.SystemLogUtils;
import com.dradador.report.console.security.AdminAuthorization;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.core.database.manager.deploy.FileApplyManager;
import com.dradador.report.core.database.manager.deploy.FileApplyQuery;
import com.dradador.report.core.database.manager.deploy.FileDeployManager;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.ApplyStatus;
import com.dradador.report.core.database.model.ApplyType;
import com.dradador.report.core.database.model.File;
import com.dradador.report.core.database.model.FileApply;
import com.dradador.report.core.database.model.FileApplyDetail;
import com.dradador.report.core.database.model.FileDeploy;
import com.dradador.report.core.database.model.FileStatus;
import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.util.IDGenerator;
import com.dradador.report.core.database.util.IDType;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.util.StringUtils;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TodoServletHandler extends BaseServletHandler {

    public static final String URL = "/todo";

    @Override
    public String url() {
        return URL;
    }

    /**
     * Admin view of requests still waiting for a decision. A missing or non-numeric pageNumber or
     * pageSize makes Integer.parseInt throw before any check runs.
     */
    public void tasks(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        String pageNumber = req.getParameter("pageNumber");
        String pageSize = req.getParameter("pageSize");

        Page page = new Page(Integer.parseInt(pageNumber), Integer.parseInt(pageSize));

        boolean isAdmin = SecurityUtils.isAdmin(req);
        // Non-admins get the freshly built Page back without any query being run.
        if (!isAdmin) {
            writeObjectToJson(resp, page);
            return;
        }

        FileApplyQuery query = FileApplyManager.ins.createQuery();
        query.applyStatus(ApplyStatus.apply);
        // query.page(page) fills page.getData(), which the loop below reads, so the status filter
        // must be set first.
        query.page(page);

        // Name and version are not kept on the request, so they are copied from the current file;
        // if the file no longer loads, they stay unset.
        List<FileApply> applies = (List<FileApply>) page.getData();
        for (FileApply apply : applies) {
            File file = FileManager.ins.loadFile(apply.getFileId());
            if (null != file) {
                apply.setFileName(file.getName());
                apply.setVersion(file.getVersion());
            }
        }

        writeObjectToJson(resp, page);
    }

    /**
     * Lists every request created by the logged-in user, whatever its state, paged the same way as
     * tasks.
     */
    public void myApplys(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        String pageNumber = req.getParameter("pageNumber");
        String pageSize = req.getParameter("pageSize");

        Page page = new Page(Integer.parseInt(pageNumber), Integer.parseInt(pageSize));

        FileApplyQuery query = FileApplyManager.ins.createQuery();
        query.createUser(SecurityUtils.getLoginUsername(req));
        query.page(page);

        List<FileApply> applies = (List<FileApply>) page.getData();
        for (FileApply apply : applies) {
            File file = FileManager.ins.loadFile(apply.getFileId());
            if (null != file) {
                apply.setFileName(file.getName());
                apply.setVersion(file.getVersion());
            }
        }

        writeObjectToJson(resp, page);
    }

    /**
     * Moves a rejected request back to the pending state with a new title and description; only
     * its creator or an admin may do this.
     */
    @Transactional
    public void reapply(HttpServletRequest req, HttpServletResponse resp) {
        String user = SecurityUtils.getLoginUsername(req);
        String title = req.getParameter("title");
        String desc = req.getParameter("desc");
        String applyIdStr = req.getParameter("applyId");

        // Long.valueOf throws NumberFormatException when applyId is missing or not a number.
        long applyId = Long.valueOf(applyIdStr);

        FileApply apply = FileApplyManager.ins.get(applyId);
        if (!SecurityUtils.isAdmin(req) && !user.equals(apply.getCreateUser())) {
            throw new InfoException("无权操作该申请!");
        }
        // Only a rejected request can be resubmitted; pending or passed ones are refused.
        if (apply.getState() != ApplyStatus.reject) {
            throw new InfoException("不能重复申请文件上线!");
        }

        apply.setState(ApplyStatus.apply);

        apply.setUpdateUser(user);
        apply.setUpdateDate(new Date());
        apply.setDesc(desc);
        apply.setTitle(title);

        FileApplyManager.ins.update(apply);

        File file = FileManager.ins.loadFile(apply.getFileId());
        SystemLogUtils.addOperationLog(Module.todo.name(), "reapply", applyIdStr, "重新申请上线文件[" + file.getName() + "(" + file.getId() + ")]");
    }

    /**
     * Withdraws a request by deleting it, then works out the file's status again from its
     * deployment records.
     */
    @Transactional
    public void unapply(HttpServletRequest req, HttpServletResponse resp) {
        String applyIdStr = req.getParameter("applyId");
        long applyId = Long.valueOf(applyIdStr);

        FileApply apply = FileApplyManager.ins.get(applyId);
        String user = SecurityUtils.getLoginUsername(req);
        if (!SecurityUtils.isAdmin(req) && !user.equals(apply.getCreateUser())) {
            throw new InfoException("无权取消该申请!");
        }
        // A passed request has already changed deployments, so it cannot be withdrawn; pending,
        // rejected and returned ones can.
        if (apply.getState() == ApplyStatus.pass) {
            throw new InfoException("已通过申请不能取消!");
        }

        FileApplyManager.ins.delete(applyId);
        // Example: withdrawing an offline request for a file with one deployment record gives
        // deployed = true, so the file goes back to online; with no deployment record it goes to
        // design.
        boolean deployed = FileDeployManager.ins.createQuery().fileId(apply.getFileId()).list().size() > 0;
        FileManager.ins.changeStatus(apply.getFileId(), deployed ? FileStatus.online : FileStatus.design, user);

        File file = FileManager.ins.loadFile(apply.getFileId());

        SystemLogUtils.addOperationLog(Module.todo.name(), "unapply", applyIdStr, "取消上线申请[" + file.getName() + "(" + file.getId() + ")]");
    }

    /**
     * Admin-only direct removal of one deployment, without a request.
     */
    @Transactional
    @AdminAuthorization
    public void offline(HttpServletRequest req, HttpServletResponse resp) {
        String user = SecurityUtils.getLoginUsername(req);
        String deployIdStr = req.getParameter("deployId");

        takeDeployOffline(Long.valueOf(deployIdStr), user);
    }

    /**
     * Shared by offline and by approving an offline request. An unknown deployId does nothing.
     */
    private void takeDeployOffline(long deployId,String user){
        FileDeploy deploy = FileDeployManager.ins.get(deployId);

        if (deploy != null) {
            // Authorisation rows for the deployment are deleted before the deployment record
            // itself.
            FileDeployManager.ins.deleteAuthById(deployId);
            FileDeployManager.ins.delete(deployId);
            // The file is set to design even if other deployment records of the same file remain.
            FileManager.ins.changeStatus(deploy.getFileId(), FileStatus.design, user);

            File file = FileManager.ins.loadFile(deploy.getFileId());

            SystemLogUtils.addOperationLog(Module.todo.name(), "offline", deployId, "下线文件[" + file.getId() + "," + file.getName() + "]");
        }
    }

    /**
     * Admin decision on a request. The request parameter status selects the branch: pass, reject
     * or fail.
     */
    @Transactional
    @AdminAuthorization
    public void deploy(HttpServletRequest req, HttpServletResponse resp) {
        String user = SecurityUtils.getLoginUsername(req);
        String applyIdStr = req.getParameter("applyId");

        long applyId = Long.valueOf(applyIdStr);

        FileApply apply = FileApplyManager.ins.get(applyId);
        // A rejected request may be decided again; a passed or returned one may not.
        if (apply.getState() != ApplyStatus.apply && apply.getState() != ApplyStatus.reject) {
            throw new InfoException("不是待审批状态的上线申请!");
        }
        long fileId = apply.getFileId();
        String desc = req.getParameter("desc");

        // Every decision is stored as a detail record, with the reviewer's desc, before the new
        // status is read.
        FileApplyDetail detail = new FileApplyDetail();
        detail.setId(IDGenerator.getInstance().nextId(IDType.BASK_REPORT_APPLY_DETAIL));
        detail.setApplyId(applyId);
        detail.setCreateDate(new Date());
        detail.setCreateUser(user);
        detail.setDesc(desc);

        FileApplyManager.ins.addDetail(detail);

        // ApplyStatus.valueOf throws on a missing or unknown status, after the detail record has
        // been added.
        ApplyStatus status = ApplyStatus.valueOf(req.getParameter("status"));

        apply.setState(status);
        FileApplyManager.ins.updateStatus(applyId, status, user);

        File file = FileManager.ins.loadFile(fileId);

        if (status == ApplyStatus.pass) {

            FileApplyManager.ins.updateStatus(applyId, status, user);

            List<FileDeploy> exists = FileDeployManager.ins.createQuery().fileId(apply.getFileId()).list();
            // An approved offline request removes every existing deployment of the file, each with
            // its own log entry.
            if (apply.getType() == ApplyType.offline) {
                //下线操作
                for (FileDeploy deploy : exists) {
                    takeDeployOffline(deploy.getId(), user);
                }
            } else {
                // An approved online request fails if the file already has a deployment.
                if (exists.size() > 0) {
                    throw new InfoException("当前文件处于上线状态!");
                }
                FileManager.ins.changeStatus(fileId, FileStatus.online, user);
                FileDeploy deploy = new FileDeploy();
                deploy.setId(IDGenerator.getInstance().nextId(IDType.BASK_REPORT_DEPLOYED_FILE));
                deploy.setApplyId(applyId);
                deploy.setCreateDate(new Date());
                deploy.setCreateUser(user);
                deploy.setUpdateDate(new Date());
                deploy.setUpdateUser(user);
                deploy.setFileName(file.getName());
                deploy.setFileId(fileId);
                String version = req.getParameter("version");
                // A blank or missing version is stored as "latest".
                if (StringUtils.isBlank(version)) {
                    version = "latest";
                }
                deploy.setVersion(version);
                FileDeployManager.ins.add(deploy);
                SystemLogUtils.addOperationLog(Module.todo.name(), "deploy", applyIdStr, "文件上线同意[" + file.getName() + "(" + file.getId() + ")]");
            }
        } else if (status == ApplyStatus.reject) {
            // Setting the file to reject makes apply refuse new requests for it; the way forward
            // is reapply on this request.
            FileManager.ins.changeStatus(fileId, FileStatus.reject, user);
            if (apply.getType() == ApplyType.offline) {
                SystemLogUtils.addOperationLog(Module.todo.name(), "offline", applyIdStr, "文件下线审批拒绝[" + file.getName() + "(" + file.getId() + ")]");
            } else {
                SystemLogUtils.addOperationLog(Module.todo.name(), "deploy", applyIdStr, "文件上线审批拒绝[" + file.getName() + "(" + file.getId() + ")]");
            }

        } else if (status == ApplyStatus.fail) {
            // A returned request puts the file back into design, so a new apply is accepted.
            FileManager.ins.changeStatus(fileId, FileStatus.design, user);
            if (apply.getType() == ApplyType.offline) {
                SystemLogUtils.addOperationLog(Module.todo.name(), "offline", applyIdStr, "文件下线审批退回[" + file.getName() + "(" + file.getId() + ")]");
            } else {
                SystemLogUtils.addOperationLog(Module.todo.name(), "deploy", applyIdStr, "文件上线审批退回[" + file.getName() + "(" + file.getId() + ")]");
            }
        }
        // The approver and update stamp are written for whatever status was chosen, and update
        // also saves the state set on the object above.
        apply.setApprove(user);
        apply.setUpdateUser(user);
        apply.setUpdateDate(new Date());

        FileApplyManager.ins.update(apply);
    }

    /**
     * Creates a new online or offline request for the file named in the request and marks the file
     * as applied. ApplyType.valueOf throws on a missing or unknown applyType.
     */
    @Transactional
    public void apply(HttpServletRequest req, HttpServletResponse resp) {
        FileIdentity identity = buildFileIdentity(req);
        String user = SecurityUtils.getLoginUsername(req);
        ApplyType type = ApplyType.valueOf(req.getParameter("applyType"));
        String title = req.getParameter("title");
        String desc = req.getParameter("desc");

        File file = FileManager.ins.loadFile(identity.getId());
        List<FileDeploy> exists = FileDeployManager.ins.createQuery().fileId(identity.getId()).list();

        // An online request is refused if the file's status is online or it has any deployment
        // record, because either counts as already online.
        if (type == ApplyType.online
                && (file.getState() == FileStatus.online || exists.size() > 0)) {
            throw new InfoException("文件已经上线!");
        }

        // Applies to both types: a file with a pending or rejected request cannot get another one.
        if (file.getState() == FileStatus.apply || file.getState() == FileStatus.reject) {
            throw new InfoException("不能重复申请文件上线!");
        }

        FileApply apply = new FileApply();
        apply.setId(IDGenerator.getInstance().nextId(IDType.BASK_REPORT_APPLY));
        apply.setCreateDate(new Date());
        apply.setFileId(identity.getId());
        apply.setCreateUser(user);
        apply.setDesc(desc);
        apply.setTitle(title);
        apply.setType(type);
        // New requests always start pending, and the file status is set to apply, which blocks
        // further requests until a decision or withdrawal.
        apply.setState(ApplyStatus.apply);

        FileApplyManager.ins.add(apply);
        FileManager.ins.changeStatus(identity.getId(), FileStatus.apply, user);

        // The log entry is keyed by the new request's generated id.
        SystemLogUtils.addOperationLog(Module.todo.name(), "apply", apply.getId(), "文件上线申请[" + file.getName() + "(" + file.getId() + ")]");
    }
}
