/*
 * Reads and writes authority records through AuthorityManager and converts file deploy grants into
 * the same Authority form. list merges the stored authorities with the ones built by
 * listDeployAuthorities, then groups them by lower-cased resource URL and drops entries that have
 * none. assignFileAuth builds a deploy grant with every permission enabled, fills in whatever
 * display name it can find for the user or role, and saves it through FileDeployManager.
 */
package com.dradador.report.core.database.serivce.impl;

import com.dradador.report.core.database.manager.authority.AuthorityManager;
import com.dradador.report.core.database.manager.deploy.FileDeployManager;
import com.dradador.report.core.database.manager.role.RoleManager;
import com.dradador.report.core.database.manager.user.UserManager;
import com.dradador.report.core.database.model.AuthResourceType;
import com.dradador.report.core.database.model.Authority;
import com.dradador.report.core.database.model.FileDeploy;
import com.dradador.report.core.database.model.FileDeployAuth;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.model.Role;
import com.dradador.report.core.database.model.User;
import com.dradador.report.core.database.model.UserType;
import com.dradador.report.core.database.serivce.AuthorityService;
import com.dradador.report.core.database.util.IDGenerator;
import com.dradador.report.core.database.util.IDType;
import com.dradador.report.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthorityServiceImpl implements AuthorityService {

    /**
     * This method and the three after it pass straight through to AuthorityManager with no checks
     * of their own.
     */
    @Override
    public List<Authority> listByRole(long roleId) {
        return AuthorityManager.ins.createQuery().roleId(roleId).list();
    }

    @Override
    public void add(Authority authority) {
        AuthorityManager.ins.add(authority);
    }

    @Override
    public void delete(long authorityId) {
        AuthorityManager.ins.delete(authorityId);
    }

    @Override
    public void deleteByRole(long roleId) {
        AuthorityManager.ins.deleteByRole(roleId);
    }

    @Override
    public Map<String, List<Authority>> list() {

        // The list returned by the query must accept addAll, because the deploy-derived entries
        // are appended to it.
        List<Authority> authorities = AuthorityManager.ins.createQuery().list();
        authorities.addAll(listDeployAuthorities());

        //对权限进行分类
        Map<String, List<Authority>> authMap = new HashMap<>();
        for (Authority authority : authorities) {
            // Entries whose resource URL is empty are not grouped, so they do not appear in the
            // result at all.
            if (StringUtils.isNotEmpty(authority.getResourceUrl())) {
                // Keys are lower-cased, so 'Report/A' and 'report/a' share one list, and anyone
                // looking up this map must lower-case the key too.
                String resourceUrl = authority.getResourceUrl().toLowerCase();
                List<Authority> temp = authMap.get(resourceUrl);
                if (temp == null) {
                    temp = new ArrayList<>();
                }
                temp.add(authority);
                // put runs on every pass; this does no harm for an existing list and is needed for
                // a new one.
                authMap.put(resourceUrl, temp);
            }
        }

        return authMap;
    }

    /**
     * 列出所有发布的文件权限
     */
    private List<Authority> listDeployAuthorities() {
        // All deploys and all deploy grants are loaded at once and joined in memory, instead of
        // querying the grants for each deploy.
        List<FileDeploy> fileDeploys = FileDeployManager.ins.createQuery().list();
        List<FileDeployAuth> deployAuths = FileDeployManager.ins.createAuthQuery().list();

        // Grants are first bucketed by deploy id. For example, grants A and B on deploy 7 and C on
        // deploy 9 give {7:[A,B], 9:[C]}.
        Map<Long, List<FileDeployAuth>> deploys = new HashMap<>();
        List<Authority> result = new ArrayList<>();
        for (FileDeployAuth auth : deployAuths) {
            List<FileDeployAuth> list = deploys.get(auth.getDeployId());
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(auth);
            deploys.put(auth.getDeployId(), list);
        }

        for (FileDeploy fileDeploy : fileDeploys) {
            Long fileId = fileDeploy.getFileId();
            List<FileDeployAuth> list = deploys.get(fileDeploy.getId());
            // A deploy with no grants produces no authorities.
            if (list != null) {
                for (FileDeployAuth deployAuth : list) {
                    Authority authority = new Authority();
                    // The authority id is the deploy id, so every authority built from one deploy
                    // shares the same id.
                    authority.setId(fileDeploy.getId());
                    // File types other than dashboard and report leave the resource type unset.
                    if (fileDeploy.getFileType() == FileType.dashboard) {
                        authority.setResourceType(AuthResourceType.dashboard);
                    } else if (fileDeploy.getFileType() == FileType.report) {
                        authority.setResourceType(AuthResourceType.report);
                    }

                    // The resource URL is the file id as text, such as '1005', and list() groups
                    // deployed files under that key alongside the URL-based entries.
                    authority.setResourceUrl(fileId.toString());
                    authority.setUserType(deployAuth.getUserType());
                    // For a role grant the user id string holds the role id and is parsed to a
                    // long, so a non-numeric value throws NumberFormatException. User and
                    // anonymous grants keep the string in userId.
                    if (deployAuth.getUserType() == UserType.role) {
                        authority.setRoleId(Long.parseLong(
                                deployAuth.getUserId())
                        );
                    } else {
                        authority.setUserId(deployAuth.getUserId());
                    }

                    // auth is always 1 for deploy-derived entries, and the print and four export
                    // flags are copied from the grant.
                    authority.setAuth(1);
                    authority.setPrint(deployAuth.isPrint());
                    authority.setExportCsv(deployAuth.isExportCsv());
                    authority.setExportExcel(deployAuth.isExportExcel());
                    authority.setExportPdf(deployAuth.isExportPdf());
                    authority.setExportWord(deployAuth.isExportWord());

                    result.add(authority);
                }
            }
        }
        return result;
    }

    @Override
    public FileDeployAuth assignFileAuth(String createUser, String userId, UserType userType, Long deployId) {

        FileDeployAuth newAuth = new FileDeployAuth();
        newAuth.setUserType(userType);
        // A fresh id comes from IDGenerator under the deployed-file-auth type, before the grant is
        // stored.
        newAuth.setId(IDGenerator.getInstance().nextId(IDType.BASK_REPORT_DEPLOYED_FILE_AUTH));
        newAuth.setCreateDate(new Date());
        newAuth.setCreateUser(createUser);

        newAuth.setUserId(userId);

        newAuth.setDeployId(deployId);
        // A new grant starts with PDF, CSV, Excel and Word export and printing all enabled.
        newAuth.setExportPdf(true);
        newAuth.setExportCsv(true);
        newAuth.setExportExcel(true);
        newAuth.setExportWord(true);
        newAuth.setPrint(true);

        // The display name is filled in only when the user or role is found. Anonymous grants and
        // subjects that are not found leave it unset, and the grant is still saved.
        if (newAuth.getUserType() == UserType.user) {
            User user = UserManager.ins.get(newAuth.getUserId());
            if (null != user) {
                newAuth.setUserName(user.getUsername());
            }
        } else if (newAuth.getUserType() == UserType.role) {
            // A role grant needs a numeric userId, since it is parsed here as the role id.
            Role role = RoleManager.ins.getRole(Long.parseLong(newAuth.getUserId()));
            if (null != role) {
                newAuth.setUserName(role.getName());
            }
        }

        // The object returned to the caller is the same one passed for storage, carrying its
        // generated id.
        FileDeployManager.ins.addFileAuth(deployId, newAuth);

        return newAuth;
    }
}
