/*
 * Backs the designer's file tree: creating, renaming, moving and deleting directories and report
 * files for the logged-in user, loading the tree or a file's source as JSON, and unlocking a file.
 * Each write method checks its input against FileManager, makes the change, then records an
 * operation log entry. Log text comes from File objects loaded before or after the change, as each
 * method needs. New files start from an XML template per file type, read from the classpath on
 * first use and cached in instance fields.
 */
package com.dradador.report.designer;

import com.dradador.report.console.BaseServletHandler;
import com.dradador.report.console.Transactional;
import com.dradador.report.console.admin.log.Module;
import com.dradador.report.console.admin.log.SystemLogUtils;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.core.database.manager.file.FileDefinitionManager;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.manager.file.VersionFileManager;
import com.dradador.report.core.database.model.File;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.model.VersionFile;
import com.dradador.report.core.database.serivce.file.FileService;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.util.FileUtils;
import com.dradador.report.core.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

public class FrameServletHandler extends BaseServletHandler {
    /**
     * Template caches, filled lazily by loadTemplate and kept for the life of this handler
     * instance; null means not yet loaded.
     */
    private String reportTemplate = null;
    private String dashboardTemplate = null;
    private String adaptTemplate = null;

    @Override
    public void execute(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Plain requests render the frame.html page.
        String view = "frame.html";
        this.dispatchRequest(view, req, res);
    }

    @Transactional
    public void newDirectory(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // parentId must be a number; Long.valueOf throws on a missing or malformed value.
        long parentId = Long.valueOf(req.getParameter("parentId"));
        String packageName = req.getParameter("name");

        // A parentId of 0 or below is treated as the top level and is not looked up; any positive
        // id must name an existing directory.
        if (parentId > 0L && null == FileManager.ins.loadDir(parentId)) {
            throw new InfoException("父目录不存在!");
        }

        if (StringUtils.isBlank(packageName)) {
            throw new InfoException("目录名称不能为空!");
        }

        // The loop below would create each later name inside the previous one, attaching it as
        // that directory's only child, and return the top one. With this single-name array it
        // creates exactly one directory.
        String[] strArray = {packageName};

        File dir = null;
        File lastOne = null;
        String user = SecurityUtils.getLoginUsername(req);
        for (String name : strArray) {
            // Duplicate names are rejected per parent and per user, before anything is created.
            if (FileManager.ins.checkDirExist(parentId, name, user)) {
                throw new InfoException("目录【" + packageName + "】已存在！");
            }

            if (lastOne != null) {
                parentId = lastOne.getId();
            }
            File newDir = FileManager.ins.addDir(parentId, name, user);
            if (dir == null) {
                dir = newDir;
                lastOne = dir;
            } else {
                List<File> files = new ArrayList<File>();
                files.add(newDir);

                lastOne.setChildren(files);
                lastOne = newDir;
            }

            SystemLogUtils.addOperationLog(Module.file.name(), "new", newDir.getId(), "新增目录[" + newDir.getName() + "(" + newDir.getId() + ")]");
        }

        // Returns the first directory created, with any chained children attached.
        writeObjectToJson(res, dir);
    }

    @Transactional
    public void newFile(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long parentId = Long.valueOf(req.getParameter("parentId"));
        String fileName = req.getParameter("name");

        String user = SecurityUtils.getLoginUsername(req);
        // The name check runs before the type is parsed, so an unknown type only fails, in
        // FileType.valueOf, after this check passes.
        if (FileManager.ins.checkFileExist(parentId, fileName, user)) {
            throw new InfoException("文件【" + fileName + "】已存在！");
        }

        FileType type = FileType.valueOf(req.getParameter("type"));

        // Types other than report, dashboard and adapt get a null template.
        String template = this.loadTemplate(type);
        File newFile = FileManager.ins.addFile(parentId, fileName, user, template, type);

        SystemLogUtils.addOperationLog(Module.file.name(), "new", newFile.getId(), "新增" + type + "文件[" + newFile.getName() + "(" + newFile.getId() + ")]");

        writeObjectToJson(res, newFile);
    }

    @Transactional
    public void deleteFile(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long fileId = Long.valueOf(req.getParameter("id"));

        // Loaded before deletion so the log entry can still name the file and its type.
        File file = FileManager.ins.loadFile(fileId);
        FileService.ins.deleteFile(file);

        SystemLogUtils.addOperationLog(Module.file.name(), "delete", file.getId(), "删除" + file.getType() + "文件[" + file.getName() + "(" + file.getId() + ")]");
    }

    @Transactional
    public void deleteDir(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long packageId = Long.valueOf(req.getParameter("id"));

        String user = SecurityUtils.getLoginUsername(req);
        File dir = FileManager.ins.loadDir(packageId);
        // Children are loaded filtered by the current user, and each goes through
        // FileService.deleteDir before the directory itself is removed.
        List<File> children = FileManager.ins.loadChildren(packageId, new String[]{user});
        for (File file : children) {
            FileService.ins.deleteDir(file);
        }

        FileManager.ins.deleteDir(packageId);

        // dir was loaded before the deletes, so its name is still available for the log.
        SystemLogUtils.addOperationLog(Module.file.name(), "delete", dir.getId(), "删除目录[" + dir.getName() + "(" + dir.getId() + ")]");
    }

    @Transactional
    public void changeReportParent(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long id = Long.valueOf(req.getParameter("id"));
        long newPackageId = Long.valueOf(req.getParameter("parentId"));

        // The move happens first; the file and its new parent are reloaded afterwards only to
        // build the log text.
        FileManager.ins.changeFileParent(id, newPackageId);

        File file = FileManager.ins.loadFile(id);
        File newParent = FileManager.ins.loadFile(newPackageId);

        SystemLogUtils.addOperationLog(Module.file.name(), "remove", file.getId(), "移动" + file.getType() + "文件[" + file.getName() + "(" + file.getId() + ")]到[" + newParent.getName() + "(" + newParent.getId() + ")]");
    }

    @Transactional
    public void changeDirParent(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long id = Long.valueOf(req.getParameter("id"));
        long newPackageId = Long.valueOf(req.getParameter("parentId"));

        FileManager.ins.changeDirParent(id, newPackageId);

        File file = FileManager.ins.loadFile(id);
        File newParent = FileManager.ins.loadFile(newPackageId);

        SystemLogUtils.addOperationLog(Module.file.name(), "remove", file.getId(), "移动目录[" + file.getName() + "(" + file.getId() + ")]到[" + newParent.getName() + "(" + newParent.getId() + ")]");
    }

    @Transactional
    public void changeReportName(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // packageId only scopes the duplicate-name check; the rename itself uses id alone.
        long packageId = Long.valueOf(req.getParameter("packageId"));
        long id = Long.valueOf(req.getParameter("id"));

        // Loaded before the rename so the log records the old name next to the new one.
        File file = FileManager.ins.loadFile(id);

        String newName = req.getParameter("newName");

        String user = SecurityUtils.getLoginUsername(req);
        if (FileManager.ins.checkFileExist(packageId, newName, user)) {
            throw new InfoException("文件【" + newName + "】已存在！");
        }

        FileManager.ins.changeFileName(id, newName);

        SystemLogUtils.addOperationLog(Module.file.name(), "update", file.getId(), "修改" + file.getType() + "文件名[" + file.getName() + "(" + file.getId() + ")]为:[" + newName + "]");
    }

    @Transactional
    public void changeDirName(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long packageId = Long.valueOf(req.getParameter("packageId"));
        long id = Long.valueOf(req.getParameter("id"));

        // Same order as changeReportName: the old name is captured first, then the new name is
        // checked under packageId and applied.
        File file = FileManager.ins.loadFile(id);

        String newName = req.getParameter("newName");
        String user = SecurityUtils.getLoginUsername(req);
        if (FileManager.ins.checkFileExist(packageId, newName, user)) {
            throw new InfoException("文件【" + newName + "】已存在！");
        }

        FileManager.ins.changeDirName(id, newName);

        SystemLogUtils.addOperationLog(Module.file.name(), "update", file.getId(), "修改文件夹名称[" + file.getName() + "(" + file.getId() + ")]为:[" + newName + "]");
    }

    public void loadFiles(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String userIds = req.getParameter("userIds");

        File root = null;
        // Only admins can load other users' trees, by passing a comma-separated userIds list. For
        // anyone else, or for an empty list, the parameter is ignored and the caller's own tree is
        // returned.
        if (StringUtils.isEmpty(userIds) || !SecurityUtils.isAdmin(req)) {
            String user = SecurityUtils.getLoginUsername(req);
            root = FileManager.ins.loadFiles(new String[]{user});
        } else {
            root = FileManager.ins.loadFiles(userIds.split(","));
        }

        writeObjectToJson(res, root);
    }

    public void loadFileSource(HttpServletRequest req, HttpServletResponse res) throws Exception {
        FileIdentity id = this.buildFileIdentity(req);
        // Whatever FileDefinitionManager loads for this id is written out as JSON unchanged.
        Object rtnObject = FileDefinitionManager.getManager().loadSource(id.getId());

        writeObjectToJson(res, rtnObject);
    }

    /**
     * Each template is read once and reused. Report and dashboard templates come from this
     * package, the adapt template from a different classpath location.
     */
    private String loadTemplate(FileType type) {
        if (type.equals(FileType.report)) {
            if (this.reportTemplate == null) {
                this.reportTemplate = this.loadResource("com/dradador/report/designer/new-report-template.xml");
            }

            return this.reportTemplate;
        } else if (type.equals(FileType.dashboard)) {
            if (this.dashboardTemplate == null) {
                this.dashboardTemplate = this.loadResource("com/dradador/report/designer/new-dashboard-template.xml");
            }

            return this.dashboardTemplate;
        } else if (type.equals(FileType.adapt)) {
            if (this.adaptTemplate == null) {
                this.adaptTemplate = this.loadResource("com/dradador/adapt/studio/new-adapt-template.xml");
            }

            return this.adaptTemplate;
        }

        return null;
    }

    private String loadResource(String location) {
        InputStream inputStream = null;
        try {
            // Read through the class loader, so location is a classpath path; the text is decoded
            // as UTF-8.
            inputStream = this.getClass().getClassLoader().getResourceAsStream(location);
            return IOUtils.toString(inputStream, "utf-8");
        } catch (Exception e) {
            // Any failure while reading is rethrown unchecked as BaskException.
            throw new BaskException(e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    public void unlock(HttpServletRequest req, HttpServletResponse response) {
        FileIdentity id = this.buildFileIdentity(req);
        String note = req.getParameter("note");

        // Snapshots the current state as a new VersionFile, then unlocks the file under that same
        // version number, so the saved history entry and the file's version match.
        File file = FileManager.ins.loadFile(id.getId());

        // The next version string is derived from the file's current version.
        String newVersion = FileUtils.getMaxVersion(file.getVersion());

        VersionFile version = new VersionFile();
        version.setFileId(id.getId());
        version.setName(file.getName());
        version.setNote(note);
        version.setVersion(newVersion);
        version.setDigest(file.getDigest());
        version.setCreateUser(SecurityUtils.getLoginUsername(req));
        // The snapshot stores the full current content and digest, with the content loaded
        // separately from the File record.
        version.setContent(FileManager.ins.loadContent(id.getId()));
        version.setCreateDate(new Date());

        // The version row is saved before the unlock, so the snapshot holds the content as it was
        // while locked.
        VersionFileManager.ins.saveFile(version);

        FileManager.ins.unlock(id.getId(), newVersion, SecurityUtils.getLoginUsername(req));

        SystemLogUtils.addOperationLog(Module.file.name(), "unlock", file.getId(), "解锁" + file.getType() + "文件[" + file.getName() + "(" + file.getId() + ")]");
    }

    /**
     * URL path that identifies this handler.
     */
    public String url() {
        return "/frame";
    }
}
