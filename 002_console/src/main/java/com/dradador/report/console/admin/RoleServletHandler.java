/*
 * Serves the admin role endpoints under /role: a paged role search with each role's users
 * attached, role insert, update and delete, and adding or removing users from a role. It also
 * lists a role's users and the users returned by getUnSelectUsers. Writes add an operation log
 * entry through SystemLogUtils. Delete and the membership changes catch their exceptions and
 * answer with a success/msg map, while the other handlers let exceptions propagate.
 */
package com.dradador.report.console.admin;

import com.dradador.report.console.BaseServletHandler;
import com.dradador.report.console.Transactional;
import com.dradador.report.console.admin.log.Module;
import com.dradador.report.console.admin.log.SystemLogUtils;
import com.dradador.report.console.security.AdminAuthorization;
import com.dradador.report.core.database.manager.role.RoleManager;
import com.dradador.report.core.database.manager.user.UserManager;
import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.Role;
import com.dradador.report.core.database.model.User;
import com.dradador.report.core.database.serivce.RoleService;
import com.dradador.report.core.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RoleServletHandler extends BaseServletHandler {
    public static final String URL = "/role";

    /**
     * Builds a filter Role from whichever of id, name and desc are non-blank and fills the page
     * through RoleService. It then loads the users of each role on the page, one query per role.
     * pageNumber and pageSize are parsed unchecked, so missing values throw.
     */
    public void page(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String id = request.getParameter("id");
        String name = request.getParameter("name");
        String desc = request.getParameter("desc");

        Role param = new Role();
        if (StringUtils.isNotBlank(id)) {
            param.setId(Long.parseLong(id));
        }

        if (StringUtils.isNotBlank(name)) {
            param.setName(name);
        }

        if (StringUtils.isNotBlank(desc)) {
            param.setDesc(desc);
        }

        String pageNumber = request.getParameter("pageNumber");
        String pageSize = request.getParameter("pageSize");
        Page page = new Page(Integer.parseInt(pageNumber), Integer.parseInt(pageSize));

        RoleService.ins.getRoles(param, page);
        List<Role> roles = page.getData();

        for (Role role : roles) {
            List<User> users = RoleService.ins.getRoleUsers(role.getId());

            role.setUsers(users);
        }

        writeObjectToJson(response, page);
    }

    @Transactional
    @AdminAuthorization
    public void insert(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The role parameter holds a Role as JSON. The same object is logged after the insert and
        // written back.
        String json = request.getParameter("role");
        Role role = getObjectMapper().readValue(json, Role.class);

        RoleService.ins.insertRole(role);
        SystemLogUtils.addOperationLog(Module.role.name(), "add", role.getId(),
	    		"新增角色[" + role.getId() + "," + role.getName() + "]");

        writeObjectToJson(response, role);
    }

    @Transactional
    @AdminAuthorization
    public void update(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String json = request.getParameter("role");
        Role role = getObjectMapper().readValue(json, Role.class);

        RoleService.ins.updateRole(role);
        SystemLogUtils.addOperationLog(Module.role.name(), "update", role.getId(),
	    		"更新角色[" + role.getId() + "," + role.getName() + "]信息");

        writeObjectToJson(response, role);
    }

    @Transactional
    @AdminAuthorization
    public void remove(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Map<String, Object> map = new HashMap<>();

        try {
            String id = request.getParameter("id");

            // Read before deletion so the log entry can still name the role. Any failure,
            // including a non-numeric id, is returned as success=false with the message.
            Role role = RoleManager.ins.getRole(Long.parseLong(id));
            RoleService.ins.deleteRole(Long.parseLong(id));
            SystemLogUtils.addOperationLog(Module.role.name(), "remove", role.getId(),
	    		"删除角色[" + role.getId() + "," + role.getName() + "]");
            map.put("success", true);
        } catch (Exception e) {
            map.put("success", false);
            map.put("msg", "删除角色错误,错误信息:" + e.getMessage());
        }

        writeObjectToJson(response, map);
    }

    @Transactional
    @AdminAuthorization
    public void removeRoleUsers(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Map<String, Object> map = new HashMap<>();

        try {
            String id = request.getParameter("id");
            String userIdsStr = request.getParameter("userIds");
            // userIds is comma-separated. An empty string still yields one empty id, and a missing
            // parameter throws and is reported as a failure.
            String[] userIds = userIdsStr.split(",");

            for (int i = 0; i < userIds.length; i++) {
                String userId = userIds[i];
                Role role = RoleManager.ins.getRole(Long.valueOf(id));
                // Each removal is logged under the userrole module with the user id as target, one
                // entry per user.
                RoleService.ins.removeUserRole(userId, Long.parseLong(id));
                
                SystemLogUtils.addOperationLog(Module.userrole.name(), "remove", userId,
    	    		"删除用户角色[" + role.getId() + "," + role.getName() + "]");
            }

            map.put("success", true);
        } catch (Exception e) {
            e.printStackTrace();
            map.put("success", false);
            map.put("msg", "保存角色用户信息错误,错误信息:" + e.getMessage());
        }

        writeObjectToJson(response, map);
    }

    @Transactional
    @AdminAuthorization
    public void addRoleUsers(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Map<String, Object> map = new HashMap<>();
        try {
            String id = request.getParameter("id");
            String userIdsStr = request.getParameter("userIds");
            String[] userIds = userIdsStr.split(",");

            for (int i = 0; i < userIds.length; i++) {
                String userId = userIds[i];
                // Ids with no matching user are skipped without error, so only existing users are
                // added and logged.
                User user = UserManager.ins.get(userId);
                if(user!=null) {
                	Role role = RoleManager.ins.getRole(Long.valueOf(id));
                	RoleService.ins.addUserRole(userId, Long.parseLong(id));

                	SystemLogUtils.addOperationLog(Module.userrole.name(), "add", userId,
    	    		"添加用户角色[" + role.getId() + "," + role.getName() + "]");
                }               
            }

            map.put("success", true);
        } catch (Exception e) {
            e.printStackTrace();
            map.put("success", false);
            map.put("msg", "保存角色用户信息错误,错误信息:" + e.getMessage());
        }

        writeObjectToJson(response, map);
    }

    public void loadRoleUsers(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String id = request.getParameter("roleId");

        // roleId goes through Long.valueOf, so a missing or non-numeric value throws.
        List<User> users = RoleService.ins.getRoleUsers(Long.valueOf(id));

        writeObjectToJson(response, users);
    }

    /**
     * Passes roleId and the optional account and username filters to RoleService.getUnSelectUsers,
     * which fills the page that is written back as JSON. pageNumber and pageSize are parsed
     * unchecked.
     */
    public void loadUnSelectUsers(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String roleId = request.getParameter("roleId");
        String account = request.getParameter("account");
        String username = request.getParameter("username");

        User param = new User();
        if (StringUtils.isNotBlank(account)) {
            param.setAccount(account);
        }

        if (StringUtils.isNotBlank(username)) {
            param.setUsername(username);
        }

        String pageNumber = request.getParameter("pageNumber");
        String pageSize = request.getParameter("pageSize");
        Page page = new Page(Integer.parseInt(pageNumber), Integer.parseInt(pageSize));

        RoleService.ins.getUnSelectUsers(param, page, Long.valueOf(roleId));

        writeObjectToJson(response, page);
    }

    @Override
    public String url() {
        return URL;
    }
}
