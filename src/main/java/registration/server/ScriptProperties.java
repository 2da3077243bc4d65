/*
 * Maps script keys to command strings read through the PropertySupport base, which is built with
 * the name "Script". Each getter passes its own key and a fixed fallback to getResource. Some
 * fallbacks are bare script paths, while others start with an /usr/bin/sh prefix, so the returned
 * text is a full command in both styles.
 */
package registration.server;

/**
 * Property support for script paths.
 */
public class ScriptProperties extends PropertySupport {
    public ScriptProperties() {
        // Every getter on this object reads from the property set named "Script". Unlike
        // ReaderProperties, there is no constructor that takes another name.
        super("Script");
    }
    
    public String getBhavyaPop3Script() {
        return super.getResource("bhavya_pop3",
                "/opt/scripts/bhavya_pop3.sh");
    }
    
    public String getBlockPop3Script() {
        return super.getResource("block_pop3",
                "/usr/bin/sh /opt/scripts/block_pop3");
    }
    
    public String getCheckUserDiskSpaceScript() {
        return super.getResource("check_user_disk_space",
                "/opt/scripts/check_user_disk_space");
    }
    
    public String getCheckVacationForwardScript() {
        // The fallback keeps several spaces between the interpreter and the path, so code that
        // splits on single spaces would get empty tokens.
        return super.getResource("check_vacation_forward",
                "/usr/bin/sh   /opt/scripts/check_vacation_forward");
    }
    
    public String getCreatePop3Script() {
        return super.getResource("create_pop3",
                "/usr/bin/sh   /opt/scripts/create_pop3");
    }
    
    public String getCreateVacationForwardScript() {
        return super.getResource("create_vacation_forward",
                "/usr/bin/sh   /opt/scripts/create_vacation_forward");
    }
    
    public String getModifyBhavyaPop3Script() {
        return super.getResource("modify_bhavya_pop3",
                "/opt/scripts/modify_bhavya_pop3");
    }
    
    public String getModifyPassPop3Script() {
        return super.getResource("modify_pass_pop3",
                "/opt/scripts/modify_pass_pop3");
    }
    
    public String getRemovePop3Script() {
        return super.getResource("remove_pop3",
                "/usr/bin/sh /opt/scripts/remove_pop3");
    }
    
    public String getResetScript() {
        return super.getResource("reset",
                "/opt/scripts/radius/reset");
    }
    
    /**
     * Unlike the other getters, this fallback is a file name prefix under /tmp rather than a
     * runnable command.
     */
    public String getVacationFilePrefix() {
        return super.getResource("vacation_file_prefix",
                "/tmp/vaca.file.");
    }
}
