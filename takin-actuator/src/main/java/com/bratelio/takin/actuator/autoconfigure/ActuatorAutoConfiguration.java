package com.bratelio.takin.actuator.autoconfigure;

import com.bratelio.takin.actuator.ActuatorMenuController;
import com.bratelio.takin.actuator.ActuatorMenuListVO;
import com.bratelio.takin.actuator.ActuatorProperties;
import com.bratelio.takin.util.net.InetUtil;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.autoconfigure.ManagementContextConfiguration;
import org.springframework.boot.actuate.autoconfigure.ManagementServerProperties;
import org.springframework.boot.actuate.endpoint.mvc.EndpointHandlerMapping;
import org.springframework.boot.actuate.endpoint.mvc.EndpointHandlerMappingCustomizer;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;
import org.springframework.web.servlet.mvc.condition.RequestCondition;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;

/**
 * Loaded into the management context, and only for web applications.
 */
@ManagementContextConfiguration
@ConditionalOnWebApplication
@EnableConfigurationProperties(ActuatorProperties.class)
public class ActuatorAutoConfiguration extends WebMvcConfigurerAdapter {
	private final ManagementServerProperties managementServerProperties;
	private final ServerProperties serverProperties;
	@Autowired
	private ActuatorProperties actuatorProperties;

	public ActuatorAutoConfiguration(ManagementServerProperties managementServerProperties, ServerProperties serverProperties) {
		this.managementServerProperties = managementServerProperties;
		this.serverProperties = serverProperties;
	}

	@Override
	public void addResourceHandlers(ResourceHandlerRegistry registry) {
		// Static UI files come from classpath:/actuator_ui/. The menu list at /actuator-ui/ is
		// served by ActuatorMenuController through the endpoint mapping.
		registry.addResourceHandler("/actuator-ui/**").addResourceLocations("classpath:/actuator_ui/");
	}

	/**
	 * 生成扩展菜单的Controller
	 */
	@Bean
	public ActuatorMenuController actuatorMenuController() {
		ActuatorMenuController menuController = new ActuatorMenuController(managementServerProperties);

		// 初始化Actuator菜单列表
		ActuatorMenuListVO[] menus = actuatorProperties.getMenus();
		// menus is null when nothing is configured.
		if (null != menus) {
			for (ActuatorMenuListVO menu : menus) {
				// Configured menus go in first, so they are listed before the built-in entries.
				menuController.register(menu);
			}
		}

		// register() later appends "#" plus the management context path, so with "/manage" this
		// URL ends up as "/manage/info#/manage".
		menuController.register("Info(基本信息)", managementServerProperties.getContextPath() + "/info");
		menuController.register("Dump", managementServerProperties.getContextPath() + "/dump");
		menuController.register("HeapDump", managementServerProperties.getContextPath() + "/heapdump");
		menuController.register("Env(环境变量)", managementServerProperties.getContextPath() + "/env");
		menuController.register("ConfigProps", managementServerProperties.getContextPath() + "/configprops");
		menuController.register("AutoConfig(自动配置)", managementServerProperties.getContextPath() + "/autoconfig");
		menuController.register("Beans", managementServerProperties.getContextPath() + "/beans");
		menuController.register("Mappings", managementServerProperties.getContextPath() + "/mappings");
		menuController.register("Loggers(日志)", managementServerProperties.getContextPath() + "/loggers");
		menuController.register("AuditEnvents", managementServerProperties.getContextPath() + "/auditevents");
		menuController.register("Health(健康检查)", managementServerProperties.getContextPath() + "/health");
		menuController.register("Trace(追踪)", managementServerProperties.getContextPath() + "/trace");
		menuController.register("Metrics(性能监控)", managementServerProperties.getContextPath() + "/metrics");

		// Falls back to 8080 when server.port is not set; otherwise, e.g., 9090 becomes "9090".
		String port = null == serverProperties.getPort() ? "8080" : String.valueOf(serverProperties.getPort());
		// An unset servlet context path is treated as "", so the URL reads
		// host:port/swagger-ui.html.
		String contextPath = null != serverProperties.getContextPath() ? serverProperties.getContextPath() : "";
		String ip = InetUtil.findFirstNonLoopbackAddress().getHostAddress();
		menuController.register("Swagger(接口文档)", "http://" + ip + ":" + port + contextPath + "/swagger-ui.html");

		return menuController;
	}

	@Bean
	public ActuatorMenuHandlerMappingCustomizer myEndpointHandlerMappingCustomizer(
			ActuatorMenuController actuatorMenuController) {
		return new ActuatorMenuHandlerMappingCustomizer(actuatorMenuController);
	}

	/**
	 * Maps the controller's annotated methods onto the actuator EndpointHandlerMapping, because
	 * the controller itself reports no endpoint path.
	 */
	public static class ActuatorMenuHandlerMappingCustomizer implements EndpointHandlerMappingCustomizer {
		private RequestMappingInfo.BuilderConfiguration config = new RequestMappingInfo.BuilderConfiguration();
		private final ActuatorMenuController actuatorMenuController;

		public ActuatorMenuHandlerMappingCustomizer(ActuatorMenuController actuatorMenuController) {
			this.actuatorMenuController = actuatorMenuController;
		}

		@Override
		public void customize(EndpointHandlerMapping mapping) {
			try {
				// getDeclaredMethods covers only methods declared on the controller's own class,
				// in no guaranteed order. Only those with a merged @RequestMapping, @GetMapping
				// included, get mapped.
				Method[] methods = actuatorMenuController.getClass().getDeclaredMethods();
				for (Method method : methods) {
					RequestMappingInfo requestMappingInfo = createRequestMappingInfo(method);
					if (null != requestMappingInfo) {
						mapping.registerMapping(requestMappingInfo, actuatorMenuController, method);
					}
				}
			} catch (Exception e) {
				// Any failure is rethrown unchecked, so it escapes customize instead of leaving
				// the mapping half-registered silently.
				throw new RuntimeException(e.getMessage(), e);
			}
		}

		private RequestMappingInfo createRequestMappingInfo(AnnotatedElement element) {
			RequestMapping requestMapping = AnnotatedElementUtils.findMergedAnnotation(element, RequestMapping.class);
			RequestCondition<?> condition = (element instanceof Class ? getCustomTypeCondition((Class) element)
					: getCustomMethodCondition((Method) element));
			// Returns null for methods without a mapping annotation; the caller skips those.
			return (requestMapping != null ? createRequestMappingInfo(requestMapping, condition) : null);
		}

		/**
		 * Provide a custom type-level request condition. The custom
		 * {@link RequestCondition} can be of any type so long as the same
		 * condition type is returned from all calls to this method in order to
		 * ensure custom request conditions can be combined and compared.
		 * <p>
		 * Consider extending {@link AbstractRequestCondition} for custom
		 * condition types and using {@link CompositeRequestCondition} to provide
		 * multiple custom conditions.
		 * 
		 * @param handlerType
		 *            the handler type for which to create the condition
		 * @return the condition, or {@code null}
		 */
		protected RequestCondition<?> getCustomTypeCondition(Class<?> handlerType) {
			return null;
		}

		/**
		 * Provide a custom method-level request condition. The custom
		 * {@link RequestCondition} can be of any type so long as the same
		 * condition type is returned from all calls to this method in order to
		 * ensure custom request conditions can be combined and compared.
		 * <p>
		 * Consider extending {@link AbstractRequestCondition} for custom
		 * condition types and using {@link CompositeRequestCondition} to provide
		 * multiple custom conditions.
		 * 
		 * @param method
		 *            the handler method for which to create the condition
		 * @return the condition, or {@code null}
		 */
		protected RequestCondition<?> getCustomMethodCondition(Method method) {
			return null;
		}

		/**
		 * Create a {@link RequestMappingInfo} from the supplied
		 * {@link RequestMapping @RequestMapping} annotation, which is either a
		 * directly declared annotation, a meta-annotation, or the synthesized
		 * result of merging annotation attributes within an annotation hierarchy.
		 */
		protected RequestMappingInfo createRequestMappingInfo(RequestMapping requestMapping,
				RequestCondition<?> customCondition) {

			// The paths come from path(). On a merged @GetMapping("/actuator-ui/") this carries
			// the value attribute through the alias. Options use a default BuilderConfiguration.
			return RequestMappingInfo.paths(
					resolveEmbeddedValuesInPatterns(requestMapping.path()))
					.methods(requestMapping.method())
					.params(requestMapping.params())
					.headers(requestMapping.headers())
					.consumes(requestMapping.consumes())
					.produces(requestMapping.produces())
					.mappingName(requestMapping.name())
					.customCondition(customCondition)
					.options(this.config).build();
		}

		/**
		 * Resolve placeholder values in the given array of patterns.
		 * <p>
		 * The default implementation simply returns the given patterns as-is.
		 * @param patterns the raw patterns
		 * @return the resolved patterns
		 */
		protected String[] resolveEmbeddedValuesInPatterns(String[] patterns) {
			return patterns;
		}
	}
}
