package app.experiment;

// This showcase build does not offer this experiment (its menu offers only the Reynolds experiment,
// Window_Road); the class exists only so that Applet.screen_init compiles.
class Window_soil extends LoginView
{
}
