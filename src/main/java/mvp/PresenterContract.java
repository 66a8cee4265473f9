package mvp;

/**
 * The type every screen's presenter has; a screen hands its presenter out through getPresenter().
 */
public interface PresenterContract {
}
