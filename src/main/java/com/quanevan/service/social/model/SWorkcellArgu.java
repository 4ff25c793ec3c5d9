// Editor argument: a workcell being edited, with the title-modified flag.
package com.quanevan.service.social.model;

public class SWorkcellArgu extends SWorkcell {
    public boolean hasModifyTitle;
}
