package com.zennomex.im;

import com.zennomex.im.widget.provider.MessageItemProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The registry of message templates: which provider draws which message class in a message list.
 */
public class HIMContext {
    private static final HIMContext instance = new HIMContext();
    private final List<MessageItemProvider> templates = new ArrayList<>();

    public static HIMContext getInstance() {
        return instance;
    }

    /**
     * A later provider for the same message class replaces the earlier one.
     */
    public void registerMessageTemplate(MessageItemProvider provider) {
        for (int i = 0; i < templates.size(); i++) {
            if (templates.get(i).getMessageClass() == provider.getMessageClass()) {
                templates.set(i, provider);
                return;
            }
        }
        templates.add(provider);
    }

    public List<MessageItemProvider> getMessageTemplates() {
        return templates;
    }

    /**
     * The index of the provider for the message's class, or -1 when none is registered.
     */
    public int getTemplateIndex(Object message) {
        for (int i = 0; i < templates.size(); i++) {
            if (templates.get(i).getMessageClass() == message.getClass()) {
                return i;
            }
        }
        return -1;
    }
}
