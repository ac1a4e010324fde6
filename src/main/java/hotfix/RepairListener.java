/*
 * Callback that applyPatches invokes once, after it has tried every patch file.
 */
package hotfix;

/**
 * 修复结果监听器
 */
public interface RepairListener {

    void onRepairFinished();

}
