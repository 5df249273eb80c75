package app.action;

/** A profiles model whose profile slot can be edited on the overview page. */
public interface EditableProfilesModel {
}
