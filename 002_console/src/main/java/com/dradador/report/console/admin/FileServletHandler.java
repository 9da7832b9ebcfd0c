/*
 * Serves the console's file endpoints: listing files, versions, deployments and shares, and
 * unlocking, versioning, sharing and unsharing files. Each public method reads request parameters,
 * builds a query from a manager singleton such as FileManager.ins or FileShareManager.ins, and
 * writes the result as JSON through the inherited writeObjectToJson. Paged endpoints build a Page
 * from pageNumber and pageSize, hand it to query.page, and then read page.getData(), so they rely
 * on the query to fill that Page in place. Access is limited by the login username, the admin flag
 * or the AdminAuthorization marker. The methods that change data are marked Transactional and
 * record an operation log through SystemLogUtils.
 */
package com.dradador.report.console.admin;

import com.dradador.report.console.BaseServletHandler;
import com.dradador.report.console.Transactional;
import com.dradador.report.console.admin.log.Module;
import com.dradador.report.console.admin.log.SystemLogUtils;
import com.dradador.report.console.security.AdminAuthorization;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.core.database.manager.deploy.FileDeployAuthQuery;
import com.dradador.report.core.database.manager.deploy.FileDeployManager;
import com.dradador.report.core.database.manager.deploy.FileDeployQuery;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.manager.file.FileQuery;
import com.dradador.report.core.database.manager.file.VersionFileManager;
import com.dradador.report.core.database.manager.file.VersionFileQuery;
import com.dradador.report.core.database.manager.role.RoleManager;
import com.dradador.report.core.database.manager.share.FileShareManager;
import com.dradador.report.core.database.manager.share.FileShareQuery;
import com.dradador.report.core.database.manager.share.FileShareUserQuery;
import com.dradador.report.core.database.manager.user.UserManager;
import com.dradador.report.core.database.model.File;
import com.dradador.report.core.database.model.FileDeployAuth;
import com.dradador.report.core.database.model.FileShare;
import com.dradador.report.core.database.model.FileShareAuth;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.Role;
import com.dradador.report.core.database.model.User;
import com.dradador.report.core.database.model.UserType;
import com.dradador.report.core.database.model.VersionFile;
import com.dradador.report.core.database.serivce.user.UserServiceManager;
import com.dradador.report.core.database.util.IDGenerator;
import com.dradador.report.core.database.util.IDType;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.util.FileUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.UniqueKeyUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Each public method takes the request and response and answers with JSON. The two key constants
 * name the entries of the link map that share returns.
 */
public class FileServletHandler extends BaseServletHandler {


    /**
     * Path segment this handler answers to, as returned by url().
     */
    public static final String URL = "/file";

    private static final String designerUrlKey = "designerUrl";
    private static final String previewUrlKey = "previewUrl";


    @Override
    public String url() {
        return URL;
    }


    /**
     * Returns the top-level children of the file tree loaded for one or more owners.
     */
    public void loadFiles(HttpServletRequest req, HttpServletResponse resp) throws Exception {

        String userIds = req.getParameter("userIds");
        // A missing userIds parameter, or any caller who is not an admin, falls back to the login
        // user's own files. A non-admin who sends userIds therefore still gets only their own
        // tree.
        if (StringUtils.isEmpty(userIds) || !SecurityUtils.isAdmin(req)) {
            String userId = SecurityUtils.getLoginUsername(req);
            List<File> files = FileManager.ins.loadFiles(new String[]{userId}).getChildren();
            writeObjectToJson(resp, files);
        } else {
            // Admins may pass a comma-separated list: "a,b" becomes {"a","b"}.
            List<File> files = FileManager.ins.loadFiles(userIds.split(",")).getChildren();
            writeObjectToJson(resp, files);
        }
    }

    /**
     * Lists the authorization entries of one deployment, one page at a time, and fills in a
     * display name for each. Long.valueOf throws if deployId is missing or not numeric.
     */
    public void fileAuths(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        long deployId = Long.valueOf(req.getParameter("deployId"));
        FileDeployAuthQuery query = FileDeployManager.ins.createAuthQuery();
        query.deployId(deployId);
        //分页
        String pageNumber = req.getParameter("pageNumber");
        String pageSize = req.getParameter("pageSize");
        // There is no default paging. A missing or non-numeric pageNumber or pageSize makes
        // parseInt throw, and every paged method here behaves the same way.
        Page page = new Page(Integer.parseInt(pageNumber), Integer.parseInt(pageSize));
        query.page(page);

        // The page data is read after query.page has run. User entries take the username, and role
        // entries take the role name. If the user or role is not found, the entry's name is left
        // unchanged.
        for (FileDeployAuth auth : (List<FileDeployAuth>) page.getData()) {
            if (auth.getUserType() == UserType.user) {
                User user = UserManager.ins.get(auth.getUserId());
                if (null != user) {
                    auth.setUserName(user.getUsername());
                }
            } else if (auth.getUserType() == UserType.role) {
                // For role entries userId holds a numeric role id, so parseLong throws if it is
                // not a number.
                Role role = RoleManager.ins.getRole(Long.parseLong(auth.getUserId()));
                if (null != role) {
                    auth.setUserName(role.getName());
                }
            }
        }

        writeObjectToJson(resp, page);
    }

    /**
     * Returns the saved versions of one file. It can filter by exact version and by a note
     * fragment (noteLike), and it returns whatever query.paging produces rather than a Page built
     * here.
     */
    public void versions(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        FileIdentity fileIdentity = buildFileIdentity(req);
        VersionFileQuery query = VersionFileManager.ins.newQuery();
        query.fileId(fileIdentity.getId());

        //分页
        String pageNumber = req.getParameter("pageNumber");
        String pageSize = req.getParameter("pageSize");

        String version = req.getParameter("version");
        String note = req.getParameter("note");

        // Blank filters are skipped, so with no version and no note every version of the file is
        // listed.
        if (StringUtils.isNotBlank(version)) {
            query.version(version);
        }
        if (StringUtils.isNotBlank(note)) {
            query.noteLike(note);
        }
        writeObjectToJson(resp, query.paging(Integer.parseInt(pageNumber), Integer.parseInt(pageSize)));
    }


    /**
     * Lists files created by the login user, optionally narrowed by name fragment, exact state and
     * update-user fragment.
     */
    public void myFiles(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        FileQuery query = FileManager.ins.createQuery();
        String name = req.getParameter("name");
        String state = req.getParameter("state");
        String updateUser = req.getParameter("updateUser");

        // The creator filter always comes from the session, so no request parameter can widen the
        // result to other users' files.
        query.createUser(SecurityUtils.getLoginUsername(req));

        if (StringUtils.isNotBlank(name)) {
            query.nameLike(name);
        }

        if (StringUtils.isNotBlank(state)) {
            query.state(state);
        }
        if (StringUtils.isNotBlank(updateUser)) {
            query.updateUserLike(updateUser);
        }

        //分页
        String pageNumber = req.getParameter("pageNumber");
        String pageSize = req.getParameter("pageSize");
        Page page = new Page(Integer.parseInt(pageNumber), Integer.parseInt(pageSize));
        query.page(page);

        writeObjectToJson(resp, page);
    }


    /**
     * Lists shares the login user created, optionally for one fileId. Each share gets the file
     * name, the file type and a status label.
     */
    public void myShare(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        FileShareQuery query = FileShareManager.ins.createQuery();
        query.createUser(SecurityUtils.getLoginUsername(req));

        //分页
        String pageNumber = req.getParameter("pageNumber");
        String pageSize = req.getParameter("pageSize");

        String fileId = req.getParameter("fileId");

        Page page = new Page(Integer.parseInt(pageNumber), Integer.parseInt(pageSize));

        if (StringUtils.isNotBlank(fileId)) {
            query.fileId(Long.valueOf(fileId));
        }
        query.page(page);
        List<FileShare> list = (List<FileShare>) page.getData();

        for (FileShare entity : list) {
            // Loads the file for each share on the page to copy its current name and type.
            File file = FileManager.ins.loadFile(entity.getFileId());
            entity.setFilename(file.getName());
            entity.setFileType(file.getType());

            try {
                Date date = entity.getExpiryDate();
                if (date != null) {
                    Date now = new Date(System.currentTimeMillis());
                    // gap is the time left in milliseconds. Integer division truncates it to whole
                    // days. For example, 36 hours (129,600,000 ms) gives day = 1, and anything
                    // under 24 hours gives 0.
                    long gap = date.getTime() - now.getTime();
                    long day = gap / 24 / 60 / 60 / 1000;
                    // A positive gap gets the days-left label. Zero or a negative gap gets the
                    // expired label. A null expiry gets the permanent label.
                    if (gap > 0) {
                        entity.setStatus(day + "天后过期");

                    } else {
                        entity.setStatus("已失效");
                    }
                } else {
                    entity.setStatus("永久有效");
                }
            } catch (Exception e) {
            }

        }

        writeObjectToJson(resp, page);
    }

    /**
     * Lists shares sent to the login user. The page is first filled with FileShareAuth rows and
     * then its data is replaced with the matching FileShare records.
     */
    public void myReceive(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        FileShareUserQuery query = FileShareManager.ins.createUserQuery();
        query.userId(SecurityUtils.getLoginUsername(req));

        //分页
        String pageNumber = req.getParameter("pageNumber");
        String pageSize = req.getParameter("pageSize");

        Page page = new Page(Integer.parseInt(pageNumber), Integer.parseInt(pageSize));
        query.page(page);

        List<FileShare> list = new ArrayList<>();

        List<FileShareAuth> authList = (List<FileShareAuth>) page.getData();

        for (FileShareAuth auth : authList) {
            // Shares that no longer exist are dropped. A page can therefore hold fewer items than
            // pageSize.
            FileShare share = FileShareManager.ins.get(auth.getShareId());
            if (share != null) {
                File file = FileManager.ins.loadFile(share.getFileId());
                share.setFilename(file.getName());
                share.setFileType(file.getType());
                // updateDate here is the file's modify date, not the share's own date.
                share.setUpdateDate(file.getModifyDate());
                list.add(share);
            }
        }

        page.setData(list);
        writeObjectToJson(resp, page);
    }


    /**
     * Lists the recipients of one share. The share's creator sees every recipient; anyone else
     * sees only their own entry.
     */
    public void shareDetails(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        FileShareUserQuery query = FileShareManager.ins.createUserQuery();
        String loginUser = SecurityUtils.getLoginUsername(req);
        FileShare fileShare = FileShareManager.ins.get(req.getParameter("shareId"));
        // If the share is not found, or the caller is not its creator, the userId filter is added.
        // For example, the creator querying her own share gets all rows, while a recipient gets
        // only the row matching his username.
        if (fileShare == null || !loginUser.equals(fileShare.getCreateUser())) {
            query.userId(loginUser);
        }

        query.shareId(req.getParameter("shareId"));

        String pageNumber = req.getParameter("pageNumber");
        String pageSize = req.getParameter("pageSize");

        Page page = new Page(Integer.parseInt(pageNumber), Integer.parseInt(pageSize));
        query.page(page);

        // Role entries are resolved through RoleManager. Every other type is treated as a user and
        // resolved through UserServiceManager's user service, not through UserManager.ins as
        // fileAuths does.
        for (FileShareAuth auth : (List<FileShareAuth>) page.getData()) {
            if (auth.getUserType() == UserType.role) {
                Role role = RoleManager.ins.getRole(Long.parseLong(auth.getUserId()));
                if (null != role) {
                    auth.setUserName(role.getName());
                }
            } else {
                User user = UserServiceManager.getUserService().get(auth.getUserId());
                if (null != user) {
                    auth.setUserName(user.getUsername());
                }
            }
        }

        writeObjectToJson(resp, page);
    }


    /**
     * Admin-only list of file deployments. It filters by exact id, applyId, fileId and fileType,
     * and by a fileName fragment.
     */
    @AdminAuthorization
    public void onlines(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        //分页
        String pageNumber = req.getParameter("pageNumber");
        String pageSize = req.getParameter("pageSize");
        Page page = new Page(Integer.parseInt(pageNumber), Integer.parseInt(pageSize));

        FileDeployQuery query = FileDeployManager.ins.createQuery();

        String id = req.getParameter("id");
        String applyId = req.getParameter("applyId");
        String fileId = req.getParameter("fileId");
        String fileName = req.getParameter("fileName");
        String fileType = req.getParameter("fileType");

        if (StringUtils.isNotBlank(id)) {
            query.id(Long.parseLong(id));
        }
        if (StringUtils.isNotBlank(applyId)) {
            query.applyId(Long.parseLong(applyId));
        }
        if (StringUtils.isNotBlank(fileId)) {
            query.fileId(Long.parseLong(fileId));
        }
        if (StringUtils.isNotBlank(fileName)) {
            query.fileNameLike(fileName);
        }
        if (StringUtils.isNotBlank(fileType)) {
            // FileType.valueOf throws IllegalArgumentException when fileType is not an enum
            // constant name.
            query.fileType(FileType.valueOf(fileType));
        }
        query.page(page);

        writeObjectToJson(resp, page);
    }


    /**
     * Saves the file's current content as a new version, then unlocks the file under that version
     * and returns the version string.
     */
    @Transactional
    public void unlock(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        FileIdentity fileIdentity = buildFileIdentity(req);

        long fileId = fileIdentity.getId();

        String note = req.getParameter("note");

        File file = FileManager.ins.loadFile(fileId);
        // The next version string is derived from the file's current version.
        String newVersion = FileUtils.getMaxVersion(file.getVersion());

        // The snapshot is built and saved before unlock runs, so it holds the content as it was
        // before the unlock.
        VersionFile versionFile = new VersionFile();
        versionFile.setFileId(fileId);
        versionFile.setName(file.getName());
        versionFile.setNote(note);
        versionFile.setVersion(newVersion);
        versionFile.setDigest(file.getDigest());
        versionFile.setCreateUser(SecurityUtils.getLoginUsername(req));
        // The content comes from a separate loadContent call, not from the File record loaded
        // above.
        versionFile.setContent(FileManager.ins.loadContent(fileId));
        versionFile.setCreateDate(new Date());

        VersionFileManager.ins.saveFile(versionFile);

        // The file record is updated with the same newVersion that was stored on the snapshot,
        // together with the login user.
        FileManager.ins.unlock(fileId, newVersion, SecurityUtils.getLoginUsername(req));

        SystemLogUtils.addOperationLog(Module.file.name(), "unlock", Long.valueOf(fileId), "文件解锁[" + file.getName() + "(" + file.getId() + ")]");

        // 返回新的版本
        writeObjectToJson(resp, newVersion);
    }

    /**
     * Computes the next version the same way unlock does, but saves nothing. The value matches
     * what unlock would assign only if no unlock happens in between.
     */
    public void newVersion(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        FileIdentity fileIdentity = buildFileIdentity(req);
        String version = FileUtils.getMaxVersion(FileManager.ins.loadFile(fileIdentity.getId()).getVersion());

        // 返回新的版本
        writeObjectToJson(resp, version);
    }

    /**
     * Creates a share of a file under a random key, grants it to listed users unless it is
     * anonymous, and returns preview and designer links.
     */
    @Transactional
    public void share(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        // expiryDate carries a day count. The 24L literal makes the product long so large day
        // counts do not overflow int: 7 days gives 604,800,000 ms.
        int day = Integer.parseInt(req.getParameter("expiryDate"));

        Long fileId = buildFileIdentity(req).getId();
        File file = FileManager.ins.loadFile(fileId);

        String user = SecurityUtils.getLoginUsername(req);
        //过期时间
        Timestamp expiryDate = new Timestamp(System.currentTimeMillis() + day * 24L * 60 * 60 * 1000);

        //匿名分享
        boolean anonymous = Boolean.valueOf(req.getParameter("anonymous"));

        FileShare fileShare = new FileShare();
        fileShare.setId(UniqueKeyUtils.generateKey());
        fileShare.setCreateDate(new Date());
        fileShare.setEditable(Boolean.parseBoolean(req.getParameter("editable")));
        fileShare.setFileId(fileId);
        fileShare.setFilename(file.getName());
        fileShare.setAnonymous(anonymous);
        // For a day count of zero or less no expiry is stored, so myShare later shows the share as
        // permanent.
        if (day > 0) {
            fileShare.setExpiryDate(expiryDate);
        }

        fileShare.setCreateUser(SecurityUtils.getLoginUsername(req));
        FileShareManager.ins.add(fileShare);

        // For a non-anonymous share with an empty or blank users list, the share is stored with no
        // recipients and no log entry is written.
        if (!anonymous) {
            //生成 FileShareAuth
            List<User> users = parseUsers(req.getParameter("users"));

            if (users.size() > 0) {
                addShareAuths(users, user, fileShare.getId());
                // Accounts are joined with a trailing comma, for example "a,b,".
                String userAccounts = "";

                for (User u : users) {
                    userAccounts += u.getAccount() + ",";
                }

                SystemLogUtils.addOperationLog(Module.file.name(), "share", fileId, "文件[" + file.getName() + "(" + file.getId() + ")]分享给:" + userAccounts);
            }
        } else {
            SystemLogUtils.addOperationLog(Module.file.name(), "share", fileId, "文件[" + file.getName() + "(" + file.getId() + ")]匿名分享");
        }

        String url = req.getRequestURL().toString();
        String key = "/" + fileShare.getId();

        // The base address is the request URL minus the 15 characters of "/api/file/share". This
        // assumes the request arrived on exactly that path.
        String dashboardUrl = url.substring(0, url.length() - "/api/file/share".length());

        Map<String, String> map = new HashMap<>();
        // The default preview link uses /s for any file type. Dashboards override it with /ds.
        // Only editable dashboards and reports get a designer link.
        map.put(previewUrlKey, dashboardUrl + "/s" + key);

        if (file.getType() == FileType.dashboard) {
            map.put(previewUrlKey, dashboardUrl + "/ds" + key);
            if (fileShare.isEditable()) {
                map.put(designerUrlKey, dashboardUrl + "/dashboard-designer-share" + key);
            }
        } else if (file.getType() == FileType.report) {
            map.put(previewUrlKey, dashboardUrl + "/s" + key);
            if (fileShare.isEditable()) {
                map.put(designerUrlKey, dashboardUrl + "/designer-share" + key);
            }
        }
        writeObjectToJson(resp, map);
    }

    /**
     * Reads a JSON array of User objects with the inherited ObjectMapper. Blank input gives an
     * empty list rather than null.
     */
    private List<User> parseUsers(String users) throws Exception {
        List<User> result;
        if (StringUtils.isNotBlank(users)) {
            result = getObjectMapper().readValue(users, new TypeReference<List<User>>() {
            });
        } else {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Adds one FileShareAuth row per user, each with a new generated id. userId is set to the
     * user's account, and the type is always user.
     */
    private void addShareAuths(List<User> users, String owner, String shareId) throws Exception {
        for (User user : users) {
            FileShareAuth userAuth = new FileShareAuth();
            userAuth.setCreateDate(new Date());
            userAuth.setId(IDGenerator.getInstance().nextId(IDType.BASK_REPORT_FILE_SHARE_USER));
            userAuth.setCreateUser(owner);
            userAuth.setShareId(shareId);
            userAuth.setUserId(user.getAccount());
            userAuth.setUserName(user.getUsername());
            userAuth.setUserType(UserType.user);
            FileShareManager.ins.addFileAuth(userAuth);
        }
    }

    /**
     * Removes a share and its recipient rows. Only the share's creator may do this; anyone else
     * gets a SecurityException before anything is deleted.
     */
    @Transactional
    public void unshare(HttpServletRequest req, HttpServletResponse resp) {
        String shareId = req.getParameter("shareId");
        FileShare fileShare = FileShareManager.ins.get(shareId);
        if (!SecurityUtils.getLoginUsername(req).equals(fileShare.getCreateUser())) {
            throw new SecurityException("No permission for this share");
        }

        File file = FileManager.ins.loadFile(fileShare.getFileId());

        // The share and its auth rows are deleted by the same shareId. The file is loaded first so
        // its name is still available for the log.
        FileShareManager.ins.delete(shareId);
        FileShareManager.ins.deleteAuthById(shareId);

        SystemLogUtils.addOperationLog(Module.file.name(), "unshare", shareId, "文件[" + file.getName() + "(" + file.getId() + ")]取消分享");
    }

    /**
     * Removes every share of the file that the given share points to. Only an admin or the file's
     * creator (not the share's creator) may do this.
     */
    @Transactional
    public void monopoly(HttpServletRequest req, HttpServletResponse resp) {
        String shareId = req.getParameter("shareId");
        FileShare fileShare = FileShareManager.ins.get(shareId);
        File file = FileManager.ins.loadFile(fileShare.getFileId());
        if (!SecurityUtils.isAdmin(req) && !SecurityUtils.getLoginUsername(req).equals(file.getCreateUser())) {
            throw new SecurityException("No permission for this share");
        }

        // Deletion goes by file id, so shareId only serves to locate the file and to tag the log
        // entry.
        FileShareManager.ins.deleteByFile(fileShare.getFileId());

        SystemLogUtils.addOperationLog(Module.file.name(), "unshare", shareId, "文件[" + file.getName() + "(" + file.getId() + ")]取消所有分享");
    }
}
