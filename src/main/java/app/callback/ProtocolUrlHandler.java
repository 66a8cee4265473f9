/*
 * Declares storage of protocol URLs by id: update with a default value, read with getUrl, save a
 * single value flagged as JSON or not, or save a list of ProtocolUrlB.
 */
package app.callback;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

public interface ProtocolUrlHandler {
    void updateUrl(String id, String defaultValue, boolean onlyFirst, boolean change);

    String getUrl(String id);

    void saveUrl(String id, String newValue, boolean isJson);

    void saveUrlList(List<ProtocolUrlB> saveUrlBs);
}
