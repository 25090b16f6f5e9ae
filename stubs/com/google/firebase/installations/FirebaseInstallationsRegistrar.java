/*
 * Stand-in for firebase-installations 18.0.0's FirebaseInstallationsRegistrar (see
 * FirebaseInstallations.java): the Firebase component that provides FirebaseInstallationsApi,
 * found through the manifest's ComponentDiscoveryService entry as the library's is.
 */
package com.google.firebase.installations;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import java.util.Arrays;
import java.util.List;

public class FirebaseInstallationsRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        // Depends only on FirebaseApp; the library's component also takes the heart-beat
        // controller.
        return Arrays.asList(
                Component.builder(FirebaseInstallationsApi.class)
                        .name("fire-installations")
                        .add(Dependency.required(FirebaseApp.class))
                        .factory(container -> new FirebaseInstallations(container.get(FirebaseApp.class)))
                        .build(),
                LibraryVersionComponent.create("fire-installations", "18.0.0"));
    }
}
