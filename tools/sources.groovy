// The build's view of the sources: src/main/java is copied to ${app.build.src} less the files that the
// pom's build.excluded property lists (paths relative to src/main/java, whitespace separated), so
// that the files which compile are built while the rest comes in; stubs/android (stand-ins of outside
// libraries) joins the main sources and stubs/server (the stand-in API server) the test sources.
def excluded = (project.properties['build.excluded'] ?: '').split(/\s+/).findAll { it } as Set
def src = new File(project.basedir, 'src/main/java')
def dst = new File(project.properties['app.build.src'])
dst.deleteDir()
int n = 0
src.eachFileRecurse { f ->
    if (!f.isFile()) return
    def rel = src.toPath().relativize(f.toPath()).toString()
    if (rel in excluded) return
    def t = new File(dst, rel)
    t.parentFile.mkdirs()
    t.bytes = f.bytes
    t.setLastModified(f.lastModified())
    n++
}
def missing = excluded.findAll { !new File(src, it).isFile() }
if (missing) log.warn("sources: build.excluded names files that do not exist: ${missing}")
log.info("sources: ${n} files in ${dst}, ${excluded.size()} left out")
['stubs/android': 'addCompileSourceRoot', 'stubs/server': 'addTestCompileSourceRoot', 'stubs/robolectric': 'addTestCompileSourceRoot'].each { dir, add ->
    def d = new File(project.basedir, dir)
    if (d.isDirectory()) project."$add"(d.path)
}
