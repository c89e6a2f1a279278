package in.alvedex.core.data.di;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

/**
 * The wrapper module that FarewalaApplication_HiltComponents lists for DataModule: it only
 * includes DataModule, so the singleton component gets its bindings and its companion's clock.
 */
@OriginatingElement(
    topLevelClass = DataModule.class
)
@InstallIn(SingletonComponent.class)
@Module(
    includes = DataModule.class
)
public final class HiltWrapper_DataModule {
}
