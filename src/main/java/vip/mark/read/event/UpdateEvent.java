/*
 * Wraps a VersionJson reference, stored as given with no null check, as an event payload.
 */
package vip.mark.read.event;

import vip.mark.read.json.cfg.VersionJson;

/**
 * 关于更新的，发送是否更新
 */

public class UpdateEvent {
    public VersionJson updateJson;

    public UpdateEvent(VersionJson updateJson) {
        this.updateJson = updateJson;
    }
}
