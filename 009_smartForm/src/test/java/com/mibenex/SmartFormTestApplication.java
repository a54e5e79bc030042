package com.mibenex;

import com.mibenex.process.engine.api.iservices.IFieldPermissionService;
import com.mibenex.process.engine.api.iservices.IFormPermissionService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.context.annotation.ImportResource;

/** The engine's services that SmartFormApiService wires are mocks: 004_engine builds after this part. */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
@ImportResource("classpath:config/mibenex-base.xml")
@MockBean({IProcessInstanceService.class, IProcessFormService.class, IFormPermissionService.class, IFieldPermissionService.class})
public class SmartFormTestApplication {
}
