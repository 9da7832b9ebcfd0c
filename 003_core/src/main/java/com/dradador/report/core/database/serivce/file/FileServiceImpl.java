/*
 * Deletes files and folders along with the records that point at them, and writes file opens to
 * the operation log. deleteDir walks a folder tree depth first: it calls deleteFile on each entry
 * that is not a folder and removes each folder after its children. deleteFile first refuses files
 * that are online or awaiting approval. It then clears the file's cached reports, its share and
 * deploy grants, its apply records and its stored versions, and removes the file row last.
 */
package com.dradador.report.core.database.serivce.file;

import com.dradador.report.console.admin.log.Module;
import com.dradador.report.console.admin.log.SystemLogUtils;
import com.dradador.report.core.database.model.BaskFile;

import com.dradador.report.core.database.manager.deploy.FileApplyManager;
import com.dradador.report.core.database.manager.deploy.FileDeployManager;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.manager.file.VersionFileManager;
import com.dradador.report.core.database.manager.share.FileShareManager;
import com.dradador.report.core.database.model.File;
import com.dradador.report.core.database.model.FileApply;
import com.dradador.report.core.database.model.FileDeploy;
import com.dradador.report.core.database.model.FileShare;
import com.dradador.report.core.database.model.FileStatus;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.runtime.cache.ReportCache;
import com.dradador.report.core.runtime.cache.MemoryReportCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileServiceImpl implements FileService {

    /**
     * Writes an open entry to the operation log under the file module, keyed by the file id, with
     * a message giving the file name and id.
     */
    @Override
    public void updateRecent(BaskFile file, String userId) {
        //最近打开的文件记在操作日志中
        SystemLogUtils.addOperationLog(Module.file.name(), "open", file.getId(), "打开文件[" + file.getName() + "[" + file.getId() + "]]");
    }

    @Override
    public void deleteFile(File file) {

        //判断删除的合法性
        checkDeletable(file);
        //删除cache中的当前文件
        MemoryReportCache cache = (MemoryReportCache) ReportCache.getCache();

        // The cast above requires the active cache to be a MemoryReportCache; any other cache type
        // throws ClassCastException.
        Map<String, ?> reports = cache.getReports();

        // Identities are collected first and removed in a second loop, so the key set is not
        // changed while it is being iterated.
        List<FileIdentity> fileIdentities = new ArrayList<>();

        // Matches a key that is the file id alone, or the id followed by a colon. For file 42, key
        // '42' gives (42, null, type) and '42:abc' gives (42, 'abc', type), while '420' matches
        // neither.
        for (String key : reports.keySet()) {
            if (key.equals(String.valueOf(file.getId()))) {
                fileIdentities.add(new FileIdentity(file.getId(), null, file.getType()));
            } else if (key.startsWith(file.getId() + ":")) {
                // Only the part after the first colon is kept, so '42:a:b' yields the suffix 'a'.
                String[] strs = key.split(":");
                fileIdentities.add(new FileIdentity(file.getId(), strs[1], file.getType()));
            }
        }

        for (FileIdentity identity : fileIdentities) {
            cache.removeReport(identity);
        }

        //删除共享和发布的授权信息
        List<FileShare> fileShares = FileShareManager.ins.createQuery().fileId(file.getId()).list();
        // Each share's grant records are removed before the share itself, and the deploy and apply
        // loops below follow the same order.
        for (FileShare fileShare : fileShares) {
            FileShareManager.ins.deleteAuthById(fileShare.getId());
            FileShareManager.ins.delete(fileShare.getId());
        }

        List<FileDeploy> fileDeploys = FileDeployManager.ins.createQuery().fileId(file.getId()).list();
        for (FileDeploy fileDeploy : fileDeploys) {
            FileDeployManager.ins.deleteAuthById(fileDeploy.getId());
            FileDeployManager.ins.delete(fileDeploy.getId());
        }

        //删除上下线申请
        List<FileApply> fileApplies = FileApplyManager.ins.createQuery().fileId(file.getId()).list();
        for (FileApply fileApply : fileApplies) {
            FileApplyManager.ins.deleteDetailById(fileApply.getId());
            FileApplyManager.ins.delete(fileApply.getId());
        }
        //删除版本文件
        VersionFileManager.ins.deleteByFileId(file.getId());

        //删除当前文件
        FileManager.ins.deleteFile(file.getId());
    }

    @Override
    public void deleteDir(File file) {

        // Children are deleted before their folder. If a file inside is online or pending,
        // deleteFile throws InfoException and stops the walk, and the children already handled
        // stay deleted.
        if (file.isDirectory()) {
            List<File> files = file.getChildren();
            for (File tmp : files) {
                deleteDir(tmp);
            }

            FileManager.ins.deleteDir(file.getId());
        } else {
            deleteFile(file);
        }
    }

    /**
     * 判断当前文件是否允许删除
     */
    private void checkDeletable(File file) {

        // Only the apply and online states block deletion; every other state passes. The
        // InfoException message asks the user to withdraw the online request, or to take the file
        // offline first.
        if (file.getState() == FileStatus.apply) {
            throw new InfoException("请撤销文件[" + file.getName() + "]的上线申请!");
        } else if (file.getState() == FileStatus.online) {
            throw new InfoException("请先下线文件[" + file.getName() + "]，再删除!");
        }
    }
}
