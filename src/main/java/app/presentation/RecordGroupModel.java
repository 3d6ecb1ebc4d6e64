package app.presentation;

import java.util.List;

/**
 * The log record of one face (ModelMapper.convertRecord): the records of its images. The setter
 * is named a, as ModelMapper calls it.
 */
public final class RecordGroupModel {
    private List<RecordModel> faceImageInfos;

    public final void a(List<RecordModel> faceImageInfos) {
        this.faceImageInfos = faceImageInfos;
    }
}
