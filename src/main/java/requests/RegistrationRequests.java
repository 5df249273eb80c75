/*
 * Groups the holders that the registration forms fill in. DeviceRegistration keeps a project and
 * options, both null until set, and only the options can be read back.
 */
package requests;

import registration.DeviceOptions;
import registration.ProjectInfo;

/**
 * What the registration forms fill in.
 */
public final class RegistrationRequests {
    private RegistrationRequests() {}

    /** A device registration: its project, if any, and its options. */
    public static final class DeviceRegistration {
        private ProjectInfo project;
        private DeviceOptions options;

        public final void setProject(final ProjectInfo project) {
            this.project = project;
        }

        public final void setOptions(final DeviceOptions options) {
            this.options = options;
        }

        public final DeviceOptions getOptions() {
            return this.options;
        }
    }
}
